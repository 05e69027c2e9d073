package com.ixvoro.iptv.framework.data.repository.alterex_start

import kotlinx.coroutines.Deferred

class StartStreamUrlCoalescerResolve2_1(
    val coalescer: StartStreamUrlCoalescer,
    val key: String,
    val deferred: Deferred<*>,
) : (Throwable?) -> Unit {

    /**
     * Runs on any completion: success, failure and cancellation all clear the entry, since cause
     * is ignored.
     */
    override fun invoke(cause: Throwable?) {
        // Remove the in-flight entry only if it still belongs to this deferred.
        synchronized(coalescer.lock) {
            // The identity check stops a newer deferred under the same key from being removed.
            if (coalescer.inFlight[key] === deferred) coalescer.inFlight.remove(key)
        }
    }
}
