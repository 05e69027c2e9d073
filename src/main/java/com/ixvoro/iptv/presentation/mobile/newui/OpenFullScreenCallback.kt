/*
 * Callback for a confirmation prompt. When confirmed, it stops and resets the view model and then
 * plays the channel with the flag set to true. A refusal does nothing.
 */
package com.ixvoro.iptv.presentation.mobile.newui

import channel.ChannelItem

class OpenFullScreenCallback (
    private val fragment: MobileNewUiTvFragment,
    private val channel: ChannelItem
): (Boolean) -> Unit {
    override fun invoke(confirmed: Boolean) {
        if (!confirmed) return

        fragment.viewModel.stopAndReset()
        fragment.playChannel(channel, true)
    }
}
