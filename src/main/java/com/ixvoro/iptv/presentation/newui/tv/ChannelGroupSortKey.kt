/*
 * First sort key for rows in loadChannels: SortKeyFactory's key built from the group name, with
 * ties falling to ChannelGroupName.
 */
package com.ixvoro.iptv.presentation.newui.tv

import sorting.SortKeyFactory
import tvui.ChannelGroup

internal object ChannelGroupSortKey : (ChannelGroup) -> Comparable<*>? {
    override fun invoke(p1: ChannelGroup): Comparable<*>? =
        SortKeyFactory.sortKey(p1.name)
}
