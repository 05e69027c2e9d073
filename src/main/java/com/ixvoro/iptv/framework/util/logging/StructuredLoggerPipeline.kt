/*
 * Drains the logger's channel in arrival order until it closes, flushing at the sentinel and
 * processing every other record.
 */
package com.ixvoro.iptv.framework.util.logging

import android.util.Log
import kotlinx.coroutines.CancellationException

private suspend fun StructuredLogger.startPipelineLoop() {
    for (record in channel) {
        try {
            // Identity check: only the exact sentinel object triggers a flush, never an equal
            // record.
            if (record === sentinel) {
                flusher.flush()
            } else {
                process(record)
            }
        } catch (ce: CancellationException) {
            throw ce
        } catch (e: Throwable) {
            @Suppress("TooGenericExceptionCaught", "SwallowedException")
            runCatching { Log.e("StructuredLogger", "Error processing log record: ${e::class.java.simpleName}") }
        }
    }
}
