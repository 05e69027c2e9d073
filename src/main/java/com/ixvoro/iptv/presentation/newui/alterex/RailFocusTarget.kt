/*
 * Returns the rail's view for the fragment's current menu item, typed as Any?.
 */
package com.ixvoro.iptv.presentation.newui.alterex

class RailFocusTarget(private val fragment: NewUiAlterexFragment) : () -> Any? {
    override fun invoke(): Any? = fragment.rail.getViewFor(fragment.currentMenuItem())
}
