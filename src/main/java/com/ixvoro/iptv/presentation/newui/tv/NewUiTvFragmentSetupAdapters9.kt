/*
 * Forwards a channel item to showChannelActions, exactly as NewUiTvFragmentSetupAdapters2 does.
 */
package com.ixvoro.iptv.presentation.newui.tv

import channels.ChannelItem

internal class NewUiTvFragmentSetupAdapters9(private val fragment: NewUiTvFragment) : (ChannelItem) -> Unit {
    override fun invoke(p1: ChannelItem) {
        val channel = p1
        fragment.showChannelActions(channel)
    }
}
