/*
 * Carries the locals of getOrLoad across suspension: the cache, key, loader, mutex and a load
 * time. invokeSuspend records the result, sets the sign bit of resultState and re-enters getOrLoad
 * with null arguments, so the method restores its locals from these fields.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package com.ixvoro.iptv.framework.data.repository.tv

import kotlin.coroutines.Continuation
import kotlin.coroutines.jvm.internal.ContinuationImpl
import kotlinx.coroutines.sync.Mutex

// Continuation state of EpgProgramCache.getOrLoad.

internal class EpgProgramCacheGetOrLoadState(
    private val cache: EpgProgramCache,
    completion: Continuation<Any?>?
) : ContinuationImpl(completion) {
    var spilledCache: Any? = null
    var spilledKey: Any? = null
    var spilledLoader: Any? = null
    var mutex: Mutex? = null
    var loadTimeMs: Long = 0L
    var result: Result<Any?>? = null
    var resultState: Int = 0

    override fun invokeSuspend(result: Result<Any?>): Any? {
        this.result = result
        this.resultState = this.resultState or Int.MIN_VALUE
        return cache.getOrLoad(null, null, this)
    }
}
