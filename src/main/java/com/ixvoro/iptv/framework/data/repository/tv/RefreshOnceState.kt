/*
 * Stores the locals of refreshOnce across suspension, including startTimeMs. invokeSuspend saves
 * the result, sets the sign bit and re-enters refreshOnce with the placeholder arguments null,
 * null and 0, which the method replaces with these fields.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package com.ixvoro.iptv.framework.data.repository.tv

import kotlin.coroutines.Continuation
import kotlin.coroutines.jvm.internal.ContinuationImpl

// Continuation state of ChannelListRefresher.refreshOnce.

internal class RefreshOnceState(
    private val refresher: ChannelListRefresher,
    completion: Continuation<Any?>?
) : ContinuationImpl(completion) {
    var spilledRefresher: ChannelListRefresher? = null
    var spilledPlaylist: Any? = null
    var spilledAuthType: Any? = null
    var spilledUrl: Any? = null
    var startTimeMs: Long = 0L
    var result: Result<Any?>? = null
    var resultState: Int = 0

    override fun invokeSuspend(result: Result<Any?>): Any? {
        this.result = result
        this.resultState = this.resultState or Int.MIN_VALUE
        return refresher.refreshOnce(null, null, 0L, this)
    }
}
