package com.ixvoro.iptv.presentation.newui.alterex

/**
 * Цель фокуса панели категорий: GridView, но только если в сетке есть
 * карточки — иначе фокус на сетку не ставим.
 */
internal class CardsGridProvider(
    private val fragment: NewUiAlterexFragment,
) : () -> Any? {
    override fun invoke(): Any? =
        if (fragment.cardsAdapter.itemCount > 0) {
            fragment.gridView
        } else {
            null
        }
}
