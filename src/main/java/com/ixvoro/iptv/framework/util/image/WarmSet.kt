package com.ixvoro.iptv.framework.util.image

import android.content.Context
import kotlinx.coroutines.delay

/** After a pause of 10 000 ms, queues every not-yet-claimed http(s) URL of
 *  [urls] for the fetch workers, starting the workers on first use. */
suspend fun <T> warmSet(urls: List<T>, mapper: (T) -> String?, context: Context) {
    delay(10_000L)
    val channel = ChannelLogoWarmupShared.queue

    // Filters run in order, so only http(s) URLs are added to the shared seen set.
    val claimed = urls.map(mapper)
        .asSequence()
        .map(ClaimNormalizer)
        .filter(ClaimHttpFilter)
        .filter(ClaimSeenFilter)
        .toList()
    // Returning before reading the workers means an empty batch never starts them.
    if (claimed.isEmpty()) return

    // Reading the lazy workers starts them.
    ChannelLogoWarmupShared.workers
    claimed.forEach { url -> channel.send(context to url) }
}
