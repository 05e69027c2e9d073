/*
 * Passes a channel's genre list to d_2.K, using an empty list when genres is null.
 */
package com.ixvoro.iptv.framework.util.player

import channel.ChannelItem

private object ChannelNumberScopeCompanionGenreTitleOf1 : (ChannelItem) -> Any? {

    override fun invoke(ch: ChannelItem): Any? {
        return kotlin.collections.d_2.K(ch.details.genres ?: emptyList())
    }
}
