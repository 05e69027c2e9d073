package com.ixvoro.iptv.framework.util.image

import android.content.Context
import java.util.concurrent.ConcurrentHashMap
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.flow.MutableStateFlow

/**
 * State shared by [warmSet] and its fetch workers: the queue of (context, logo URL), the URLs
 * already claimed, and [readyFlow] — while true only one worker fetches (the other waits).
 */
object ChannelLogoWarmupShared {
    val scope = CoroutineScope(SupervisorJob() + Dispatchers.IO)
    val readyFlow = MutableStateFlow(false)
    val queue = Channel<Pair<Context, String>>(Channel.UNLIMITED)
    val taken: MutableSet<String> = ConcurrentHashMap.newKeySet()
    val workers: List<kotlinx.coroutines.Job> by lazy(ChannelLogoWarmupWorkers)
}
