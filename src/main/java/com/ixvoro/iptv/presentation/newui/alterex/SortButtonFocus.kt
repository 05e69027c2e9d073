/*
 * Requests focus on the fragment's sort button and ignores whether the request succeeds.
 */
package com.ixvoro.iptv.presentation.newui.alterex

class SortButtonFocus(private val fragment: NewUiAlterexFragment) : () -> Unit {
    override fun invoke() {
        fragment.sortButton.requestFocus()
    }
}
