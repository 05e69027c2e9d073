/*
 * Holds the locals of cacheChannelsFromAuthResponse while it is suspended. invokeSuspend stores
 * the incoming result and re-enters the method with null arguments and this object as
 * continuation, so the method reads the spilled fields instead.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package com.ixvoro.iptv.framework.data.repository.tv

import kotlin.coroutines.Continuation
import kotlin.coroutines.jvm.internal.ContinuationImpl

// Continuation state of ChannelListRefresher.cacheChannelsFromAuthResponse.

internal class CacheChannelsFromAuthResponseState(
    private val refresher: ChannelListRefresher,
    completion: Continuation<Any?>?
) : ContinuationImpl(completion) {
    var spilledToken: Any? = null
    var spilledResponse: Any? = null
    var spilledIndex: Int = 0
    var spilledPlaylist: Any? = null
    var spilledChannels: Any? = null
    var spilledRefresher: ChannelListRefresher? = null
    var spilledFlagA: Boolean = false
    var spilledFlagB: Boolean = false
    var result: Result<Any?>? = null
    var resultState: Int = 0

    override fun invokeSuspend(result: Result<Any?>): Any? {
        this.result = result
        // The sign bit marks this state as resumed; the lower bits stay as
        // cacheChannelsFromAuthResponse set them.
        this.resultState = this.resultState or Int.MIN_VALUE
        return refresher.cacheChannelsFromAuthResponse(null, null, null, null, this)
    }
}
