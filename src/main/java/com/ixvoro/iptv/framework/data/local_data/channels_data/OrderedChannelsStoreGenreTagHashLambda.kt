/*
 * Maps a channel tag to its id, which may be null, typed as Any?.
 */
package com.ixvoro.iptv.framework.data.local_data.channels_data

import kotlin.jvm.internal.Lambda
import models.ChannelTag

private object OrderedChannelsStoreGenreTagHashLambda : Lambda<Any?>(1), (ChannelTag) -> Any? {

    override operator fun invoke(p1: ChannelTag): Any? = p1.id
}
