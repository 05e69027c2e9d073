/*
 * Reloads the fragment's cards when the sort changes. An argument that is not a Number throws
 * ClassCastException.
 */
package com.ixvoro.iptv.presentation.newui.alterex

class SortChangeHandler(private val fragment: NewUiAlterexFragment) : (Any?) -> Unit {
    override fun invoke(p1: Any?) {
        (p1 as Number).toInt()
        fragment.reloadCards()
    }
}
