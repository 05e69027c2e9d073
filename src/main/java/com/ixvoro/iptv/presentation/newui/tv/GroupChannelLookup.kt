package com.ixvoro.iptv.presentation.newui.tv

import channels.ChannelItem
import tvui.ChannelGroup

/**
 * Picks a group's first channel, or null when the group has no channels.
 */
internal object GroupChannelLookup : (ChannelGroup) -> ChannelItem? {
    override fun invoke(p1: ChannelGroup): ChannelItem? =
        p1.channels.firstOrNull()
}
