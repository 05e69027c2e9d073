/*
 * Reports how many channels the channel registry currently holds.
 */
package com.ixvoro.iptv.framework.data.repository.tv

import com.ixvoro.iptv.framework.data.local_data.channels_data.ChannelRegistry

private object ChannelCountProvider : () -> Any? {
    override fun invoke(): Any? = ChannelRegistry.channels.size
}
