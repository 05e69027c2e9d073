/*
 * Second sort key for rows in loadChannels: the group's raw name.
 */
package com.ixvoro.iptv.presentation.newui.tv

import tvui.ChannelGroup

internal object ChannelGroupName : (ChannelGroup) -> String {
    override fun invoke(p1: ChannelGroup): String =
        p1.name
}
