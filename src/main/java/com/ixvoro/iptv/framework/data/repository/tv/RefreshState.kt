/*
 * Keeps the refresher and playlist url that refresh needs after it resumes. invokeSuspend stores
 * the incoming result, sets the sign bit of resultState and calls refresh again with a null
 * argument and itself as continuation.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package com.ixvoro.iptv.framework.data.repository.tv

import kotlin.coroutines.Continuation
import kotlin.coroutines.jvm.internal.ContinuationImpl

// Continuation state of ChannelListRefresher.refresh.

internal class RefreshState(
    private val refresher: ChannelListRefresher,
    completion: Continuation<Any?>?
) : ContinuationImpl(completion) {
    var spilledRefresher: ChannelListRefresher? = null
    var playlistUrl: String? = null
    var result: Result<Any?>? = null
    var resultState: Int = 0

    override fun invokeSuspend(result: Result<Any?>): Any? {
        this.result = result
        this.resultState = this.resultState or Int.MIN_VALUE
        return refresher.refresh(null, this)
    }
}
