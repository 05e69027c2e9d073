/*
 * Always returns the fragment's sort button as the focus target view.
 */
package com.ixvoro.iptv.presentation.newui.alterex

class SortButtonTarget(private val fragment: NewUiAlterexFragment) : () -> android.view.View {
    override operator fun invoke(): android.view.View = fragment.sortButton
}
