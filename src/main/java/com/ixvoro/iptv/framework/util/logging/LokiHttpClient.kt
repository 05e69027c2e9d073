package com.ixvoro.iptv.framework.util.logging

import android.util.Log
import app.logging.StructuredLogEntry
import app.logging.StructuredLogEntrySerializer
import app.logging.loki.LokiPushRequest
import app.logging.loki.LokiPushRequestSerializer
import app.logging.loki.LokiStream
import com.ixvoro.iptv.framework.util.network.BackendOverride
import java.time.Instant
import java.util.concurrent.ConcurrentLinkedQueue
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import kotlinx.serialization.KSerializer
import kotlinx.serialization.json.Json
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody

/**
 * Sends queued StructuredLogEntry records to the Loki push endpoint on the log host, as one
 * LokiPushRequest per batch: one stream per log endpoint, each entry a [timestamp in ns, entry as
 * JSON] row. The queue is sent every SEND_INTERVAL_MS, and at once when StructuredLogger sees it
 * reach its threshold. A batch the server refuses or cannot take is dropped (logcat only), so the
 * queue cannot grow without a server.
 */
class LokiHttpClient {
    @JvmField
    val queue = ConcurrentLinkedQueue<StructuredLogEntry>()

    @JvmField
    val scope = CoroutineScope(SupervisorJob() + Dispatchers.IO)

    private val httpClient = OkHttpClient.Builder()
        .connectTimeout(10, TimeUnit.SECONDS)
        .readTimeout(10, TimeUnit.SECONDS)
        .build()

    private val sendLock = Mutex()

    init {
        scope.launch {
            while (isActive) {
                delay(SEND_INTERVAL_MS)
                sendQueued()
            }
        }
    }

    fun triggerImmediateSend() {
        scope.launch { sendQueued() }
    }

    private suspend fun sendQueued() = sendLock.withLock {
        while (queue.isNotEmpty()) {
            val batch = ArrayList<StructuredLogEntry>()
            while (batch.size < MAX_BATCH) batch.add(queue.poll() ?: break)
            if (batch.isEmpty()) return@withLock
            push(batch)
        }
    }

    private fun push(batch: List<StructuredLogEntry>) {
        try {
            val streams = batch.groupBy { it.endpoint }.map { (endpoint, entries) ->
                val values = ArrayList<List<String>>()
                entries.forEach { values.add(listOf(timestampNanos(it.ts), json.encodeToString(entrySerializer, it))) }
                LokiStream(values, mapOf("app" to (entries.first().app ?: "iptv"), "endpoint" to endpoint))
            }
            val body = json.encodeToString(pushSerializer, LokiPushRequest(ArrayList(streams)))
            val request = Request.Builder()
                .url(BackendOverride.url(PUSH_URL))
                .post(body.toRequestBody("application/json".toMediaType()))
                .build()
            httpClient.newCall(request).execute().use { response ->
                if (!response.isSuccessful) {
                    Log.w("LokiHttpClient", "Loki push refused: HTTP ${response.code}, ${batch.size} entries dropped")
                } else {
                    Log.d("LokiHttpClient", "Loki push: ${batch.size} entries sent")
                }
            }
        } catch (e: Exception) {
            Log.w("LokiHttpClient", "Loki push failed: ${e.message}, ${batch.size} entries dropped")
        }
    }

    private fun timestampNanos(ts: String?): String {
        val instant = try { Instant.parse(ts) } catch (e: Exception) { Instant.now() }
        return (instant.epochSecond * 1_000_000_000L + instant.nano).toString()
    }

    companion object {
        /** Loki's push path on the log host; the host goes through BackendOverride. */
        const val PUSH_URL = "http://203.0.113.10/loki/api/v1/push"
        const val SEND_INTERVAL_MS = 10_000L
        const val MAX_BATCH = 100

        private val json = Json

        @Suppress("UNCHECKED_CAST")
        private val entrySerializer = StructuredLogEntrySerializer.INSTANCE as KSerializer<StructuredLogEntry>

        @Suppress("UNCHECKED_CAST")
        private val pushSerializer = LokiPushRequestSerializer.INSTANCE as KSerializer<LokiPushRequest>
    }
}
