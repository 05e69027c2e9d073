/*
 * Returns the items currently held by the fragment's channel adapter each time it is invoked.
 */
package com.ixvoro.iptv.presentation.mobile.newui

import channel.ChannelItem

class ChannelItemsGetter(private val fragment: MobileNewUiTvFragment): () -> List<ChannelItem> {
    override fun invoke(): List<ChannelItem> {
        return fragment.channelAdapter.items
    }
}
