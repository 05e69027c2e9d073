/*
 * Gathers broadcast messages from a static JSON endpoint and, when a token is given, from a
 * token-specific API endpoint, then merges them with the static copy winning on a shared ID, drops
 * expired ones and caches the list for 60 seconds per token. fetchBroadcastMessages runs the two
 * blocking OkHttp fetches on the IO dispatcher, and getUnshownMessages and shouldShow then compare
 * IDs against a string set kept in SharedPreferences. cachedMessages, cachedToken and
 * lastFetchTime carry state between calls. The shown set is only read here, never written.
 */
package com.ixvoro.iptv.framework.util.broadcast

import android.content.Context
import android.content.SharedPreferences
import com.ixvoro.iptv.framework.domain.model.dto.broadcast.BroadcastMessageDTO
import com.ixvoro.iptv.framework.domain.model.dto.broadcast.BroadcastMessagesResponse
import com.ixvoro.iptv.framework.util.logging.StructuredLogger
import com.ixvoro.iptv.framework.util.network.BackendOverride
import com.google.gson.Gson
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import okhttp3.OkHttpClient
import okhttp3.Request
import logging.AppLogger
import java.net.URLEncoder
import java.util.concurrent.TimeUnit

/**
 * Manager for fetching and filtering broadcast messages
 * - Fetches from static endpoint
 * - Fetches from API endpoint with token
 * - Deduplicates messages by ID
 * - Reads shown broadcast IDs from SharedPreferences
 * - Only shows broadcasts that haven't been displayed before
 */
class BroadcastMessageManager(private val context: Context) {

    /**
     * Both timeouts are 15 seconds, and calls made with execute block the calling thread, which is
     * why the fetch helpers are only reached through the IO-dispatched fetchBroadcastMessages.
     */
    private val httpClient = OkHttpClient.Builder()
        .connectTimeout(15, TimeUnit.SECONDS)
        .readTimeout(15, TimeUnit.SECONDS)
        .build()

    private val json = Gson()

    val prefs: SharedPreferences by lazy {
        context.getSharedPreferences("broadcast_messages_prefs", Context.MODE_PRIVATE)
    }

    /**
     * Created on first use, so no structured logger is obtained until something is logged.
     */
    private val lokiLogger by lazy { StructuredLogger.factory.getOrCreate(context) }

    // Cache to avoid re-fetching too frequently
    var cachedMessages: List<BroadcastMessageDTO>? = null
    /**
     * Setting cachedMessages to null or lastFetchTime to 0 forces the next fetch to hit the
     * network, and with the initial values the first call always fetches.
     */
    var lastFetchTime: Long = 0
    /** The token the cached messages were fetched with: targeted messages belong to its user. */
    private var cachedToken: String? = null

    /**
     * Fetch broadcast messages from both static and API endpoints
     */
    suspend fun fetchBroadcastMessages(token: String?): List<BroadcastMessageDTO> =
        withContext(Dispatchers.IO) {
            try {
                // Check cache first - don't fetch more than once per minute
                val now = System.currentTimeMillis()
                // A different token, including a switch between null and an empty string, discards
                // the cache so that targeted messages fetched for one user are not served to
                // another.
                if (token != cachedToken) cachedMessages = null
                // Example: lastFetchTime 10_000 and now 50_000 give 40 s, under the 60 000 ms
                // window, so the cache is returned; at now 75_000 the 65 s gap triggers a new
                // fetch.
                if (now - lastFetchTime < TimeUnit.SECONDS.toMillis(60) && cachedMessages != null) {
                    AppLogger.info("BroadcastManager: Using cached messages (checked ${(now - lastFetchTime) / 1000}s ago)")
                    // The elvis is needed because a mutable property cannot be smart-cast after
                    // the null check.
                    return@withContext cachedMessages ?: emptyList()
                }

                val allMessages = mutableListOf<BroadcastMessageDTO>()

                // 1. Fetch from static endpoint
                val staticMessages = fetchFromStatic()
                // fetchFromStatic catches its own errors and returns an empty list, so a failed
                // static fetch still lets the API results through.
                allMessages.addAll(staticMessages)

                // 2. Fetch from API endpoint if token is provided
                if (!token.isNullOrEmpty()) {
                    val apiMessages = fetchFromApi(token)

                    // Deduplicate by message ID
                    val existingIds = allMessages.map { it.id }.toSet()
                    // Only API messages are checked against static IDs, so the static copy wins.
                    // Example: static a, b and API b, c yield a, b, c with b taken from static.
                    // Duplicates within one source are not removed.
                    val newMessages = apiMessages.filter { it.id !in existingIds }

                    allMessages.addAll(newMessages)
                }

                // Filter out expired messages
                val validMessages = allMessages.filter { !it.isExpired }

                AppLogger.info("BroadcastManager: Total ${validMessages.size} valid messages (${staticMessages.size} static + targeted)")

                // Cache the result
                cachedMessages = validMessages
                cachedToken = token
                lastFetchTime = now

                validMessages

            } catch (e: Exception) {
                AppLogger.info("BroadcastManager: Error fetching messages - ${e.message}")
                lokiLogger.log(
                    "/broadcasts",
                    "GET",
                    0,
                    0,
                    null,
                    "NETWORK_ERROR",
                    "Broadcast fetch exception: ${e.message}",
                    null
                )
                // Callers get an empty list rather than an exception, so they cannot tell a
                // failure from having no messages.
                emptyList()
            }
        }

    /**
     * Fetch from static endpoint
     */
    private fun fetchFromStatic(): List<BroadcastMessageDTO> {
        val endpoint = "/internal/message"
        // The address goes through BackendOverride.url before use, and endpoint and method serve
        // only as labels for the internal log call.
        val url = BackendOverride.url("http://203.0.113.10/broadcasts.json")
        val method = "INTERNAL"
        AppLogger.logInternal("BroadcastManager: Fetching from static: $url", endpoint, method)

        val startTime = System.currentTimeMillis()
        try {
            val request = Request.Builder()
                .url(url)
                .addHeader("Accept", "application/json")
                .build()

            // use closes the response on every path, including the early returns inside the
            // lambda, which leave fetchFromStatic directly because use is inline.
            return httpClient.newCall(request).execute().use { response ->
                val responseTime = System.currentTimeMillis() - startTime
                if (!response.isSuccessful) {
                    AppLogger.info("BroadcastManager: Static endpoint HTTP error ${response.code}")
                    lokiLogger.log(
                        "/broadcasts.json",
                        "GET",
                        response.code,
                        responseTime,
                        null,
                        "HTTP_ERROR",
                        "Static broadcast fetch failed: HTTP ${response.code}",
                        null
                    )
                    return emptyList()
                }

                // The body can be read only once, so it is kept in a local for both the length log
                // and the parse.
                val body = response.body?.string()
                AppLogger.info("BroadcastManager: Static response (${body?.length ?: 0} chars)")
                if (body.isNullOrEmpty()) return emptyList()

                val broadcastResponse = json.fromJson(body, BroadcastMessagesResponse::class.java)
                // A parsed response whose success flag is false yields no messages and, unlike an
                // HTTP error, is not sent to the structured logger.
                if (!broadcastResponse.success) return emptyList()

                lokiLogger.log(
                    "/broadcasts.json",
                    "GET",
                    response.code,
                    responseTime,
                    null,
                    null,
                    "Static broadcast fetch: ${broadcastResponse.messages.size} messages",
                    null
                )

                broadcastResponse.messages
            }
        } catch (e: Exception) {
            AppLogger.info("BroadcastManager: Static endpoint error - ${e.message}")
            lokiLogger.log(
                "/broadcasts.json",
                "GET",
                0,
                0,
                null,
                "NETWORK_ERROR",
                "Static broadcast fetch exception: ${e.message}",
                null
            )
            return emptyList()
        }
    }

    /**
     * Fetch from API endpoint with user token
     * Returns messages targeted to specific user
     */
    private fun fetchFromApi(token: String): List<BroadcastMessageDTO> {
        // The token is URL-encoded so characters such as & or + cannot break the query string.
        val url = BackendOverride.url("http://203.0.113.10/api/broadcasts?token=${URLEncoder.encode(token, "UTF-8")}")
        // Example: token abcdefghijkl is logged as abcde...ijkl.
        val maskedToken = "${token.take(5)}...${token.takeLast(4)}"
        AppLogger.info("BroadcastManager: Fetching from API with token: $maskedToken")

        val startTime = System.currentTimeMillis()
        try {
            val request = Request.Builder()
                .url(url)
                .addHeader("Accept", "application/json")
                .addHeader("X-API-Key", "YOUR_BROADCAST_API_KEY")
                .build()

            return httpClient.newCall(request).execute().use { response ->
                val responseTime = System.currentTimeMillis() - startTime
                // Unlike the static path, HTTP errors and exceptions here reach only AppLogger,
                // not the structured logger.
                if (!response.isSuccessful) {
                    AppLogger.info("BroadcastManager: API endpoint HTTP error ${response.code}")
                    return emptyList()
                }

                val body = response.body?.string()
                if (body.isNullOrEmpty()) return emptyList()

                val broadcastResponse = json.fromJson(body, BroadcastMessagesResponse::class.java)
                if (!broadcastResponse.success) return emptyList()

                AppLogger.info("BroadcastManager: API returned ${broadcastResponse.messages.size} targeted messages")

                lokiLogger.log(
                    "/api/broadcasts",
                    "GET",
                    response.code,
                    responseTime,
                    null,
                    null,
                    "API broadcast fetch: ${broadcastResponse.messages.size} messages (token=$maskedToken)",
                    null
                )

                broadcastResponse.messages
            }
        } catch (e: Exception) {
            AppLogger.info("BroadcastManager: API endpoint error - ${e.message}")
            return emptyList()
        }
    }

    /**
     * Get set of message IDs that have already been shown
     */
    fun getShownMessageIds(): HashSet<String> {
        // The set from getStringSet is copied because SharedPreferences does not allow the
        // returned instance to be modified, so callers get their own mutable copy, which is empty
        // when the key is absent.
        val ids = HashSet(prefs.getStringSet(KEY_SHOWN_MESSAGE_IDS, emptySet()) ?: emptySet())
        AppLogger.info("BroadcastManager: getShownMessageIds() returning ${ids.size} IDs: $ids")
        return ids
    }

    /**
     * Get list of messages that haven't been shown yet
     * Fetches messages and filters out already shown ones
     */
    suspend fun getUnshownMessages(token: String?): List<BroadcastMessageDTO> {
        // Shown IDs are read after the fetch, so IDs stored while the network call runs are still
        // honoured.
        val messages = fetchBroadcastMessages(token)

        // Filter out already shown ones
        val shownIds = getShownMessageIds()
        AppLogger.info("BroadcastManager: Checking messages. Shown IDs: $shownIds")
        AppLogger.info("BroadcastManager: All message IDs: ${messages.map { it.id }}")
        val unshown = messages.filter { message ->
            val isShown = shownIds.contains(message.id)
            if (isShown) {
                AppLogger.info("BroadcastManager: Filtering out shown message: ${message.id}")
            }
            !isShown
        }

        AppLogger.info("BroadcastManager: ${unshown.size} unshown messages out of ${messages.size} total")
        return unshown
    }

    /**
     * Check if a message should be shown (not shown before)
     */
    fun shouldShow(message: BroadcastMessageDTO): Boolean {
        // Each call reads and copies the preference set again, so checking many messages this way
        // repeats that work per message.
        val shownIds = getShownMessageIds()
        val shouldShow = message.id !in shownIds
        if (!shouldShow) {
            AppLogger.info("BroadcastManager: Message ${message.id} already shown, skipping")
        }
        return shouldShow
    }

    companion object {
        /**
         * Any code that records shown messages must write its string set under this key for the
         * filters here to see it.
         */
        private const val KEY_SHOWN_MESSAGE_IDS = "shown_message_ids"
    }
}
