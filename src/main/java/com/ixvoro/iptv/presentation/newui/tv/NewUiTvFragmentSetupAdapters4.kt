/*
 * Passes a channel item to the view model's requestPrograms so that channel's programmes get
 * requested.
 */
package com.ixvoro.iptv.presentation.newui.tv

import channels.ChannelItem

internal class NewUiTvFragmentSetupAdapters4(private val viewModel: NewUiTvViewModel) : (ChannelItem) -> Unit {
    override fun invoke(p1: ChannelItem) {
        val item = p1
        viewModel.requestPrograms(item)
    }
}
