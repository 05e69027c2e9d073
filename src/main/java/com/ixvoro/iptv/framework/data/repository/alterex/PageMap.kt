package com.ixvoro.iptv.framework.data.repository.alterex

import feedcache.CacheEntry
import feedcache.PageKey
import feedcache.VodFeedPageCache

// Access-ordered map that drops the least recently used page once the cache limit is exceeded
class PageMap(private val cache: VodFeedPageCache) : LinkedHashMap<PageKey, CacheEntry>(16, 0.75f, true) {
    /**
     * Checked after each insert; with maxSize 2, a third page evicts the least recently accessed.
     */
    override fun removeEldestEntry(eldest: MutableMap.MutableEntry<PageKey, CacheEntry>): Boolean =
        size > cache.maxSize
}
