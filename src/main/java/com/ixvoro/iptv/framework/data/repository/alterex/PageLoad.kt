package com.ixvoro.iptv.framework.data.repository.alterex

import feedcache.CacheEntry
import feedcache.PageKey
import feedcache.VodFeedPageCache

private class PageLoad(
    private val loader: suspend () -> Any?,
    private val cache: VodFeedPageCache,
    private val generation: Long,
    private val key: PageKey
) {
    suspend fun run(): Any? {
        // Runs outside the lock so a slow load never blocks other cache users.
        val page = loader.invoke()
        // Only store the result if the cache has not been reset since the load started
        synchronized(cache.lock) {
            if (generation == cache.generation) {
                // Stamped with the cache clock at store time.
                cache.entries[key] = CacheEntry(cache.clock.invoke(), page)
            }
        }
        return page
    }
}
