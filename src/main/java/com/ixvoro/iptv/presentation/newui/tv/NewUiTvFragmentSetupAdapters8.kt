/*
 * Reports a channel item to the view model's onChannelSettling with no processing in between.
 */
package com.ixvoro.iptv.presentation.newui.tv

import channels.ChannelItem

internal class NewUiTvFragmentSetupAdapters8(private val viewModel: NewUiTvViewModel) : (ChannelItem) -> Unit {
    override fun invoke(p1: ChannelItem) {
        viewModel.onChannelSettling(p1)
    }
}
