package com.ixvoro.iptv.framework.data.local_data.channels_data

import cache.ChannelMemoryCache
import com.ixvoro.iptv.framework.data.repository.tv.TvChannelCacheRepository
import logging.AppLogger

/**
 * Makes sure the channel list is in memory: it is used as it is, else read back from the Room
 * channel cache. reason names the caller in the log.
 */
class ChannelsRepository(private val cacheRepository: TvChannelCacheRepository) {

    suspend fun load(reason: String): OrderedChannelsHydrator.Outcome {
        val outcome = when {
            !ChannelMemoryCache.isEmpty() -> OrderedChannelsHydrator.Outcome.MEMORY
            cacheRepository.loadChannelsFromCache() -> OrderedChannelsHydrator.Outcome.ROOM
            else -> OrderedChannelsHydrator.Outcome.EMPTY_ROOM
        }
        AppLogger.log("ChannelsRepository: load($reason) -> ${outcome.value}, ${ChannelMemoryCache.channels.size} channels")
        return outcome
    }
}
