/*
 * Function object that passes each channel it receives to the view model's requestPrograms.
 */
package com.ixvoro.iptv.presentation.mobile.newui

import channel.ChannelItem
import com.ixvoro.iptv.presentation.newui.tv.NewUiTvViewModel

class ProgramRequest(private val viewModel: NewUiTvViewModel) : (ChannelItem) -> Unit {
    override fun invoke(channel: ChannelItem) {
        viewModel.requestPrograms(channel)
    }
}
