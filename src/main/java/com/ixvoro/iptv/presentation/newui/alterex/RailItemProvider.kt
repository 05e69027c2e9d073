package com.ixvoro.iptv.presentation.newui.alterex

/** Цель фокуса панели категорий: элемент rail'а для этого раздела. */
internal class RailItemProvider(
    private val fragment: NewUiAlterexFragment,
) : () -> Any? {
    /**
     * The rail view is looked up on every call using railKey.
     */
    override fun invoke(): Any? = fragment.rail.getViewFor(fragment.railKey())
}
