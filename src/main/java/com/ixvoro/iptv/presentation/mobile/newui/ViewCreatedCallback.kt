/*
 * When invoked, returns whatever the fragment's closeOpenPanel2 reports.
 */
package com.ixvoro.iptv.presentation.mobile.newui

class ViewCreatedCallback(private val fragment: MobileNewUiTvFragment) : () -> Boolean {
    override fun invoke(): Boolean {
        return fragment.closeOpenPanel2()
    }
}
