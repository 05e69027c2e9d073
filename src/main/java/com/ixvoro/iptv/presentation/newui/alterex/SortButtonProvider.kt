package com.ixvoro.iptv.presentation.newui.alterex

/** Цель фокуса панели категорий: кнопка сортировки. */
internal class SortButtonProvider(
    private val fragment: NewUiAlterexFragment,
) : () -> Any? {
    /**
     * Read on every call, so it returns whatever sortButton holds at that moment.
     */
    override fun invoke(): Any? = fragment.sortButton
}
