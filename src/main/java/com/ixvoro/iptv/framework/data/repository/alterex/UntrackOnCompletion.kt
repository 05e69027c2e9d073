/*
 * Completion handler that removes a page key's in-flight job entry while holding the cache lock.
 */
package com.ixvoro.iptv.framework.data.repository.alterex

import kotlinx.coroutines.g0_2
import feedcache.PageKey
import feedcache.VodFeedPageCache

private class UntrackOnCompletion(
    private val cache: VodFeedPageCache,
    private val key: PageKey,
    private val job: g0_2
) : (Throwable?) -> Unit {
    override fun invoke(cause: Throwable?) {
        // The identity check spares a newer job later registered under the same key.
        synchronized(cache.lock) { if (cache.inFlight.get(key) === job) cache.inFlight.remove(key) }
    }
}
