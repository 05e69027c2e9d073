/*
 * Makes the channel adapter rebind every item after the view mode is toggled.
 */
package com.ixvoro.iptv.presentation.mobile.newui

class ViewModeToggleCallback(private val fragment: MobileNewUiTvFragment) : () -> Unit {
    override fun invoke() {
        fragment.channelAdapter.notifyDataSetChanged()
    }
}
