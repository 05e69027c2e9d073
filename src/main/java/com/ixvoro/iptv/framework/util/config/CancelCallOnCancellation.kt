package com.ixvoro.iptv.framework.util.config

import okhttp3.Call

/** Cancels the HTTP call when the waiting coroutine is cancelled. */
internal class CancelCallOnCancellation(private val call: Call) : (Throwable?) -> Unit {
    override fun invoke(@Suppress("UNUSED_PARAMETER") cause: Throwable?) {
        // runCatching stops any failure from cancel escaping the cancellation handler.
        runCatching { call.cancel() }
    }
}
