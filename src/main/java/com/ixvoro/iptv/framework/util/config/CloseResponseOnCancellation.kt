package com.ixvoro.iptv.framework.util.config

import okhttp3.Response

/** Closes the response when it arrives after the coroutine was cancelled. */
internal class CloseResponseOnCancellation(private val response: Response) : (Throwable) -> Unit {
    /**
     * Closing releases the connection and body, which nothing reads after cancellation.
     */
    override fun invoke(@Suppress("UNUSED_PARAMETER") it: Throwable) {
        // Корутина уже отменена — закрываем response.
        response.close()
    }
}
