/*
 * Forwards a channel item to the fragment's showChannelActions, which decides what is shown.
 */
package com.ixvoro.iptv.presentation.newui.tv

import channels.ChannelItem

internal class NewUiTvFragmentSetupAdapters2(private val fragment: NewUiTvFragment) : (ChannelItem) -> Unit {
    override fun invoke(p1: ChannelItem) {
        val channel = p1
        fragment.showChannelActions(channel)
    }
}
