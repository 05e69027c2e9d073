/*
 * Maps a channel to its genres as a set, ignoring order and duplicates; null genres give an empty
 * set.
 */
package com.ixvoro.iptv.framework.data.local_data.channels_data

import kotlin.jvm.internal.Lambda
import models.ChannelItem

private object OrderedChannelsStoreGenreSetHashOfLambda : Lambda<Any>(1), (ChannelItem) -> Any {

    override operator fun invoke(p1: ChannelItem): Any = p1.info.genres.orEmpty().toSet()
}
