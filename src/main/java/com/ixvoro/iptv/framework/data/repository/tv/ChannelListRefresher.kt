package com.ixvoro.iptv.framework.data.repository.tv

import cache.ChannelMemoryCache
import logging.AppLogger

/**
 * Brings the channel list back after the app stayed long in the background: the stored list is
 * read into the channel registry again (the login answer wrote it there).
 */
class ChannelListRefresher(private val cacheRepository: TvChannelCacheRepository) {

    /** True when the registry holds channels afterwards. */
    suspend fun refresh(reason: String = "refresh"): Boolean {
        val loaded = cacheRepository.loadChannelsFromCache()
        AppLogger.log("ChannelListRefresher: $reason — ${if (loaded) "список перечитан" else "сохранённого списка нет"}")
        return !ChannelMemoryCache.isEmpty()
    }
}
