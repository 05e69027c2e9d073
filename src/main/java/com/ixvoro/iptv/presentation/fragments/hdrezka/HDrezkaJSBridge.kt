/*
 * Bridges a WebView page's JavaScript to native code. httpReq takes a request description and runs
 * it on a new thread through a shared OkHttp client. The body is stored under the request id and a
 * WebViewTask is posted so the page can collect it once with getResp. Before posting, JSON bodies
 * are scanned for a play entry; a direct-stream URL launches the player only while playerLaunched
 * is still false, which the launch then sets. Cookies from responses are kept per host and sent on
 * later requests that carry no Cookie header, and openPlayer may rewrite channel links with a
 * pinned suffix before launching.
 */
package com.ixvoro.iptv.presentation.fragments.hdrezka

import android.os.Build
import android.webkit.JavascriptInterface
import android.webkit.WebView
import cache.ChannelMemoryCache
import com.ixvoro.iptv.framework.util.logging.AppLogLevel
import com.ixvoro.iptv.framework.util.network.ChannelEntity
import lampa.UrlPolicy
import lampa.WebViewTask
import logging.AppLogger
import okhttp3.HttpUrl.Companion.toHttpUrlOrNull
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.Response
import org.json.JSONArray
import org.json.JSONObject
import pinned.PinnedSuffixes
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.TimeUnit
import java.util.concurrent.atomic.AtomicBoolean

/**
 * JavaScript bridge exposed to Lampa in the HDrezka WebView (called from JS as AndroidJS.*).
 *
 * httpReq runs the request off the main thread, keeps the response in memory until Lampa
 * fetches it with getResp, and launches the player directly when a JSON response carries
 * a direct play URL.
 */
class HDrezkaJSBridge(
    // (url, data) -> Unit: launches the player for a play URL.
    private val playerLauncher: (String, String?) -> Unit,
    private val onExit: () -> Unit,
    private val youtubeLauncher: (String) -> Unit,
    private val webViewProvider: () -> WebView?,
    private val isAutoLaunchAllowed: () -> Boolean,
    // User-Agent override (null or blank = default Android TV UA).
    private val userAgentOverride: String? = null,
    // Called from openPlayer() while the channel memory cache has no channels yet.
    private val channelLoader: () -> Unit = {},
    private val fallbackPageUrl: () -> String = { HDrezkaWebViewFragment.pageUrl() }
) {

    // Companion state is shared by every bridge instance, so event deduplication times apply
    // across the whole process.
    companion object {
        // Request headers from Lampa that are never forwarded.
        private val skipHeaders = setOf("content-length", "accept-encoding")

        // Last telemetry time per event type, for 60 s deduplication (in memory only).
        private val lastEventTimes = ConcurrentHashMap<String, Long>()

        // Default User-Agent for outgoing requests.
        private val userAgent: String =
            "Mozilla/5.0 (Linux; Android ${Build.VERSION.RELEASE}; Android TV) " +
                "AppleWebKit/537.36 (KHTML, like Gecko) Chrome/120.0.0.0 Safari/537.36 lampa_client"

        /** Recursively searches for {"method":"play","url":"..."} in Lampa JSON. */
        private fun findPlayUrl(node: Any?): String? {
            // Depth-first search. An object whose method is "play" and whose url is non-blank
            // returns that url at once. Otherwise each child value is searched in turn (object
            // keys in iteration order, array elements by index), and the first hit wins. For
            // example, [{"a":{"method":"play","url":"u"}}] yields "u".
            when (node) {
                is JSONObject -> {
                    // optString gives "" for a missing key, so objects without a method never
                    // match. A "play" object with a blank url still has its children searched.
                    if (node.optString("method") == "play") {
                        node.optString("url").takeIf { it.isNotBlank() }?.let { return it }
                    }
                    val keys = node.keys()
                    while (keys.hasNext()) {
                        findPlayUrl(node.opt(keys.next()))?.let { return it }
                    }
                }
                is JSONArray -> {
                    var i = 0; val n = node.length()
                    while (i < n) { findPlayUrl(node.opt(i))?.let { return it }; i++ }
                }
            }
            return null
        }

        /** Fallback: extracts "url":"..." from text, searching near "method":"play". */
        private fun extractUrlFromText(json: String): String? {
            // Text search over the raw body, used when parsing fails or finds no match; only the
            // compact form with no spaces around the colon is recognised.
            val playIdx = json.indexOf("\"method\":\"play\"")
                .takeIf { it != -1 } ?: return null
            // Looks first at up to 300 chars starting at the marker, so a url that follows the
            // method wins. For example, with the marker at 1000 in a 1200-char body, the window is
            // 1000..1200.
            val window = json.substring(playIdx, (playIdx + 300).coerceAtMost(json.length))
            Regex("\"url\"\\s*:\\s*\"([^\"]+)\"").find(window, 0)
                ?.let { return it.groupValues[1].replace("\\/", "/") }
            // otherwise: the last "url" before "method":"play"
            val prec = json.substring(
                (playIdx - 300).coerceAtLeast(0),
                playIdx
            )
            // If nothing follows the marker, the closest url match within the 300 chars before it
            // is used. Only the JSON escape "\/" is undone; other escapes stay as they are.
            return Regex("\"url\"\\s*:\\s*\"([^\"]+)\"").findAll(prec).lastOrNull()
                ?.groupValues?.get(1)?.replace("\\/", "/")
        }

        /**
         * Flattens headers into JSON under lowercased names. Set-cookie values collect into an
         * array, and other repeated names are joined with ", ", so two Vary headers "a" and "b"
         * become "a, b".
         */
        private fun headersToJson(resp: Response): JSONObject {
            val obj = JSONObject()
            val h = resp.headers
            for (i in 0 until h.size) {
                val key = h.name(i).lowercase()
                val value = h.value(i)
                if (key == "set-cookie") {
                    val arr = obj.optJSONArray(key) ?: JSONArray().also { obj.put(key, it) }
                    arr.put(arr.length(), value)
                } else if (obj.has(key)) {
                    obj.put(key, "${obj.optString(key, "")}, $value")
                } else {
                    obj.put(key, value)
                }
            }
            return obj
        }

        private fun hostOf(url: String): String =
            url.toHttpUrlOrNull()?.host ?: "?"

        /**
         * Returns true at most once per 60 s for the given event type; the state is in memory
         * only, so the first occurrence after a restart always passes.
         */
        private fun passesEventDedup(eventType: String): Boolean {
            // compute runs atomically per key, so two concurrent callers for one type cannot both
            // pass. passed is set inside the lambda because compute returns the stored time, not
            // whether it changed. With prev=10_000 and now=65_000 the call fails and keeps 10_000;
            // at now=70_000 it passes and stores 70_000.
            val now = System.currentTimeMillis()
            var passed = false
            lastEventTimes.compute(eventType) { _, prev ->
                if (prev == null || now - prev >= 60_000L) {
                    passed = true
                    now
                } else {
                    prev
                }
            }
            return passed
        }

        /**
         * Host followed by the encoded path, with the query dropped; an unparsable URL gives "?".
         */
        private fun hostAndPathOf(url: String): String {
            val u = url.toHttpUrlOrNull()
                ?: return "?"
            val path = u.encodedPath
            return "${u.host}$path"
        }

        // Percent-encodes non-ASCII code points as UTF-8, turns tabs into spaces and drops other control characters.
        private fun encodeNonAscii(input: String): String {
            // Fast path: a value that is all printable ASCII is returned unchanged, without
            // building a new string.
            if (input.all { it.code in 0x20..0x7E }) return input
            val sb = StringBuilder(input.length + 16)
            var i = 0
            while (i < input.length) {
                // Walks by code point, so a surrogate pair becomes one 4-byte UTF-8 sequence
                // rather than two broken halves. For example, "é" (U+00E9) becomes "%C3%A9".
                val cp = input.codePointAt(i)
                val count = Character.charCount(cp)
                when {
                    cp in 0x20..0x7E -> sb.appendRange(input, i, i + count)
                    cp == 0x09 -> sb.append(' ')
                    cp < 0x20 || cp == 0x7F -> { /* drop */ }
                    else -> String(Character.toChars(cp)).toByteArray(Charsets.UTF_8).forEach { b ->
                        sb.append('%'); sb.append("0123456789ABCDEF"[(b.toInt() shr 4) and 0xF])
                        // The high and low nibble of each byte index the hex digits. Masking with
                        // 0xF also handles bytes that are negative as signed values.
                        sb.append("0123456789ABCDEF"[b.toInt() and 0xF])
                    }
                }
                i += count
            }
            return sb.toString()
        }

        /**
         * OkHttp's header() throws on an invalid name or value. Catching it lets a single bad
         * header be reported as false instead of failing the whole request.
         */
        private fun trySetHeader(
            req: Request.Builder,
            name: String,
            value: String
        ): Boolean = try {
            req.header(name, encodeNonAscii(value)); true
        } catch (e: Exception) {
            false
        }
    }

    // Stored responses: request id -> body, handed out once by getResp.
    private val responses = ConcurrentHashMap<Int, String>()

    // Cookies per host, filled from Set-Cookie response headers.
    private val cookieJars = ConcurrentHashMap<String, ConcurrentHashMap<String, String>>()
    // One client per bridge. Redirects are followed, so storeCookies sees the earlier hops through
    // priorResponse.
    private val httpClient: OkHttpClient = OkHttpClient.Builder().apply {
        connectTimeout(15, TimeUnit.SECONDS)
        readTimeout(30, TimeUnit.SECONDS)
        followRedirects(true)
        followSslRedirects(true)
    }.build()

    @Volatile
    private var lastUrl: String? = null

    // Public flag shared by interception and openPlayer. Once it is true, intercepted play URLs
    // are only logged, and resetting it is left to whoever holds the bridge.
    val playerLaunched = AtomicBoolean(false)

    // Copies the page's headers first, then adds defaults only for names the page did not set
    // successfully. applied holds lowercased names, so these checks ignore case.
    private fun applyRequestHeaders(
        request: Request.Builder,
        headers: JSONObject?,
        url: String,
        reqId: Int
    ) {
        val applied = HashSet<String>()
        var skipped = 0

        if (headers != null) {
            val keys = headers.keys()
            while (keys.hasNext()) {
                val name = keys.next()
                val key = name.lowercase()
                // Content-Length and Accept-Encoding are left to OkHttp. It computes the length
                // itself and handles compression only when it adds Accept-Encoding on its own.
                if (key in skipHeaders) continue

                // A name must be non-empty and made only of visible ASCII ('!'..'~'). A name with
                // a space or a non-ASCII char is counted as skipped without being tried.
                val headerNameOk = name.isNotEmpty() && name.all { it in '!'..'~' }
                // header() replaces any earlier value, so keys that differ only in case end with
                // the last one processed.
                val applied0 = headerNameOk && trySetHeader(request, name, headers.optString(name, ""))
                if (applied0) applied.add(key) else skipped++
            }
        }
        if (skipped > 0) {
            AppLogger.log(
                "HDrezkaJSBridge: httpReq #$reqId — отброшено заголовков: $skipped"
            )
        }

        if ("user-agent" !in applied) {
            // A blank override falls back to the built-in default User-Agent.
            val ua = userAgentOverride?.takeIf { it.isNotBlank() } ?: userAgent
            trySetHeader(request, "User-Agent", ua)
        }
        if ("referer" !in applied) {
            val referer = fallbackPageUrl().trim().trimEnd('/')
            if (referer.isNotBlank()) trySetHeader(request, "Referer", referer)
        }
        if ("accept-language" !in applied) {
            trySetHeader(request, "Accept-Language", "ru-RU,ru;q=0.9,en-US;q=0.8,en;q=0.7")
        }
        if ("cookie" !in applied) {
            // Looks up the jar by the request's host and joins its entries as "a=1; b=2". A
            // missing or empty jar sends no Cookie header.
            val jar = cookieJars[hostOf(url)]
            val cookie = jar?.takeIf { it.isNotEmpty() }
                ?.entries?.joinToString(separator = "; ") { "${it.key}=${it.value}" }
            if (cookie != null) trySetHeader(request, "Cookie", cookie)
        }
    }

    // Walks the final response and each earlier redirect response, up to 24 in all. Cookies set
    // during a redirect are therefore stored under the host that set them.
    private fun storeCookies(response: Response?) {
        var current = response
        var hops = 0
        while (current != null && hops < 24) {
            val raw = current.headers.values("Set-Cookie")
            if (raw.isNotEmpty()) {
                val host = current.request.url.host
                if (host.isNotBlank()) {
                    // Bounds memory: more than 32 hosts wipes every jar, and more than 32 cookies
                    // in one jar wipes that jar before new ones are added.
                    if (cookieJars.size > 32) cookieJars.clear()

                    // The lock makes getOrPut create only one jar per host across request threads.
                    val jar = synchronized(cookieJars) {
                        cookieJars.getOrPut(host) { ConcurrentHashMap<String, String>() }
                    }
                    if (jar.size > 32) jar.clear()

                    for (header in raw) {
                        // Keeps only the name=value part before the first ';', so attributes such
                        // as Path or Expires are ignored. "sid=abc; Path=/" stores sid → abc. A
                        // part with no '=', or one that starts with '=', is skipped, and an empty
                        // value deletes the cookie.
                        val first = header.substringBefore(';', header).trim()
                        val eq = first.indexOf('=')
                        if (eq <= 0) continue
                        val name = first.substring(0, eq).trim()
                        val value = first.substring(eq + 1).trim()
                        if (name.isEmpty()) continue
                        if (value.isEmpty()) jar.remove(name) else jar[name] = value
                    }
                }
            }
            current = current.priorResponse
            hops++
        }
    }

    // Runs after the body is already stored in responses. If the WebView is gone, the body is
    // removed so it does not linger, and nothing is posted.
    private fun handleResponseBody(reqId: Int, body: String) {
        val webView = webViewProvider()
        if (webView == null) {
            responses.remove(reqId)
            return
        }

        val trimmed = body.dropWhile { it.isWhitespace() }
        // Only the first non-whitespace char decides whether the body is treated as JSON; the
        // parse below may still fail.
        val isJsonResponse = trimmed.startsWith("{") || trimmed.startsWith("[")

        // JSON responses: extract a play URL and launch the player natively if it is a direct stream.
        if (isJsonResponse) {
            val url = try {
                // Parses the untrimmed body. A parse error, or a parse that finds no play entry,
                // falls back to the text search.
                findPlayUrl(if (trimmed.startsWith("[")) JSONArray(body) else JSONObject(body)) ?: extractUrlFromText(body)
            } catch (e: Exception) {
                extractUrlFromText(body)
            }
            if (!url.isNullOrBlank()) {
                val lc = url.lowercase()
                // Balancer-style URLs are never launched directly, even if they end in a media
                // extension.
                val isBalancer = lc.contains("balancer=") ||
                    lc.contains("/lite/vokino") || lc.contains("/lite/rezka")
                // Extensions are tested on the lowercased URL without its query, so "a.m3u8?t=1"
                // counts as direct; "/proxy/" anywhere in the path also counts.
                val pathNoQuery = lc.substringBefore('?')
                val isDirect = !isBalancer &&
                    (pathNoQuery.contains("/proxy/") ||
                        pathNoQuery.endsWith(".m3u8") ||
                        pathNoQuery.endsWith(".mpd") ||
                        pathNoQuery.endsWith(".mp4") ||
                        pathNoQuery.endsWith(".mkv") ||
                        pathNoQuery.endsWith(".ts") ||
                        pathNoQuery.endsWith(".m3u"))

                AppLogger.event(eventType = "parser_result", url = url, details = "httpReq #$reqId JSON parser returned play URL (direct=${isDirect})")

                if (!isDirect) {
                    AppLogger.log("HDrezkaJSBridge: #$reqId URL looks like balancer/proxy (not launching): ${url.take(120)}")
                } else if (!isAutoLaunchAllowed()) {
                    // Auto-launch is off (page restored after leaving the player): the player is not opened.
                    AppLogger.log("HDrezkaJSBridge: #$reqId автозапуск подавлен — страница восстановлена после выхода из плеера, ждём действия зрителя")
                    AppLogger.event(eventType = "intercept_suppressed", url = url, details = "httpReq #$reqId: auto-launch suppressed after returning from player")
                } else if (playerLaunched.compareAndSet(false, true)) {
                    AppLogger.log("HDrezkaJSBridge: INTERCEPT launching ExoPlayer from #$reqId → ${url.take(120)}")
                    AppLogger.event(eventType = "intercept_launch", url = url, details = "httpReq #$reqId: launching ExoPlayer via native interception")
                    // The whole response body is passed to the player as its data argument.
                    playerLauncher.invoke(url, body)
                } else {
                    AppLogger.log("HDrezkaJSBridge: parser URL from #$reqId ignored — player already launched")
                }
            }
        } else {
            // Non-JSON body: only noted, Lampa handles it itself.
            if (body.contains("\"method\":\"play\"")) {
                AppLogger.event(eventType = "html_skip", details = "httpReq #$reqId: HTML body with method:play (${body.length} bytes) — deferred to Lampa UI")
            }
        }

        // Posted only after responses holds the body, with 1 as the third argument; the error path
        // posts 2.
        webView.post(WebViewTask(webView, reqId, 1))
    }

    // Stores a small JSON error body with the status and "request error" under the id, so getResp
    // still returns something. It then posts WebViewTask with 2, or drops the entry if the WebView
    // is gone.
    private fun reportRequestError(reqId: Int, status: Int, reason: String?, logMessage: String) {
        responses[reqId] = JSONObject().apply {
            put("status", status)
            put("message", "request error")
        }.toString()
        AppLogger.log("HDrezkaJSBridge: $logMessage")
        // Unsupported-URL failures are deduplicated separately from other request failures.
        val dedupKey = if (reason == "UNSUPPORTED_URL") "http_fail_url" else "http_fail"
        // One http_fail event per 60 s per dedup key, while the log line above is written every
        // time.
        if (passesEventDedup(dedupKey)) {
            AppLogger.event(eventType = "http_fail", status = status, error = reason, details = logMessage)
        }
        val webView = webViewProvider()
        if (webView == null) {
            responses.remove(reqId)
        } else {
            webView.post(WebViewTask(webView, reqId, 2))
        }
    }

    @JavascriptInterface
    fun appVersion(): String = "uspehtv_client-98"

    /** Returns and removes the stored response for the given id. */
    @JavascriptInterface
    fun getResp(reqId: Int): String = responses.remove(reqId) ?: ""

    /** Forwards Lampa's exit request to the host. */
    @JavascriptInterface
    fun exit() {
        AppLogger.log("HDrezkaJSBridge: exit()", level = AppLogLevel.INFO)
        onExit()
    }

    @JavascriptInterface
    fun saveBookmarks(data: String?) {
        AppLogger.log("HDrezkaJSBridge: saveBookmarks(len=${data?.length ?: 0}) — stubbed")
    }

    @JavascriptInterface
    fun storageChange(param: String?) { /* no-op */ }

    @JavascriptInterface
    fun clearDefaultPlayer() { /* no-op */ }

    @JavascriptInterface
    fun updateChannel(channel: String?) { /* no-op */ }

    @JavascriptInterface
    fun httpReq(data: String?, reqId: Int) {
        // Returns at once and runs each non-blank request on a new thread. Null or blank data is
        // reported as a 400 error on the calling thread.
        AppLogger.log("HDrezkaJSBridge: httpReq(#$reqId) CALLED, dataLen=${data?.length ?: 0}")
        if (!data.isNullOrBlank()) {
            Thread { httpReqDirect(data, reqId) }.start()
            return
        }
        reportRequestError(
            reqId,
            400,
            "BLANK_DATA",
            "httpReq #$reqId — Lampa прислала пустой запрос"
        )
    }

    /**
     * Runs one Lampa request on the calling thread: the argument is either a JSON object
     * with "url" and optional "headers", or a plain URL.
     */
    private fun httpReqDirect(data: String, reqId: Int) {
        val started = System.currentTimeMillis()
        // Data that is not a JSON object is used as the URL itself. A JSON object without "url"
        // yields "", which then fails as an unsupported URL.
        val jsonArg = try { JSONObject(data) } catch (e: Exception) { null }
        val urlToCall = jsonArg?.optString("url", "") ?: data
        lastUrl = urlToCall

        // toHttpUrlOrNull accepts only http and https, so any other scheme is reported as
        // UNSUPPORTED_URL.
        val httpUrl = urlToCall.toHttpUrlOrNull()
        if (httpUrl == null) {
            reportRequestError(
                reqId,
                400,
                "UNSUPPORTED_URL",
                "httpReq #$reqId — unsupported URL: ${urlToCall.take(120)}"
            )
            return
        }

        val reqBuilder = Request.Builder().url(httpUrl)
        // Page headers come only from the JSON "headers" object; a plain-URL request gets just the
        // defaults.
        applyRequestHeaders(reqBuilder, jsonArg?.optJSONObject("headers"), urlToCall, reqId)

        try {
            // use closes the response, and cookies are stored before the body is read. Any status,
            // 4xx and 5xx included, is stored as a normal body.
            httpClient.newCall(reqBuilder.build()).execute().use { resp ->
                storeCookies(resp)
                val body = resp.body?.string().orEmpty()
                val duration = System.currentTimeMillis() - started
                AppLogger.log("HDrezkaJSBridge: httpReq #$reqId resp code=${resp.code} " +
                    "bytes=${body.length} $duration ms")
                responses[reqId] = body
                handleResponseBody(reqId, body)
            }
        } catch (e: Exception) {
            // Network failures, timeouts and body read errors are all reported with status 0 and
            // no reason.
            val msg = e.message ?: "request error"
            reportRequestError(
                reqId,
                0,
                null,
                "httpReq #$reqId — request error: $msg"
            )
        }
    }

    @JavascriptInterface
    fun voiceStart() { AppLogger.log("HDrezkaJSBridge: voiceStart() — not implemented") }

    @JavascriptInterface
    fun openPlayer(link: String?, data: String?) {
        // Extract title from Lampa data JSON if available (for logging)
        val title = data?.let {
            // The title is used only for logging. It is the first "title" string found in the raw
            // text, capped at 60 chars, and null if there is none.
            try {
                Regex("\"title\"\\s*:\\s*\"([^\"]+)\"").find(it, 0)?.groupValues?.getOrNull(1)?.take(60)
            } catch (e: Exception) {
                null
            }
        }
        AppLogger.log(
            "HDrezkaJSBridge: openPlayer() CALLED — title='$title' link=${link?.take(120)} dataLen=${data?.length ?: 0}",
            level = AppLogLevel.INFO
        )
        AppLogger.event(eventType = "open_player", pageUrl = null, url = link, details = "Lampa invoked AndroidJS.openPlayer (dataLen=${data?.length ?: 0})", title = title)
        if (link.isNullOrBlank()) {
            AppLogger.log("HDrezkaJSBridge: openPlayer() — blank link, ignoring")
            AppLogger.event(eventType = "open_player", url = null, status = 400,
                error = "BLANK_LINK", details = "openPlayer called with blank link — ignoring")
            return
        }
        // Marks the player as launched so intercepted parser URLs don't open it a second time.
        playerLaunched.set(true)

        // Pinned suffix substitution for links on a channel host, or on a foreign host whose
        // first path segment matches one of our channels.
        val effectiveLink = run {
            // The loader is called only when the cache is empty, and the channels are read after
            // it. If the cache is still empty, no host or name matches and the link is left
            // unchanged.
            if (ChannelMemoryCache.channels.isEmpty()) channelLoader()
            val channels = ChannelMemoryCache.channels
            val channelHosts = channels
                .mapNotNull { it.entity.url.toHttpUrlOrNull()?.host }
                .toSet()
            // A channel's name is the first path segment of its URL. Segments listed in
            // UrlPolicy.excludedSegments and ones ending in ".php" are left out.
            val channelNames = channels
                .mapNotNull { channel ->
                    val segment = channel.entity.url.toHttpUrlOrNull()?.pathSegments?.firstOrNull()
                    if (segment.isNullOrBlank() ||
                        segment.lowercase() in UrlPolicy.excludedSegments ||
                        segment.endsWith(".php", ignoreCase = true)
                    ) null else segment
                }
                .toSet()

            val parsed = link.toHttpUrlOrNull() ?: return@run link
            val host = parsed.host
            val onChannelHost = host in channelHosts
            val firstSegment = parsed.pathSegments.firstOrNull()
            // A match by name is checked only on hosts that are not channel hosts.
            val byName = !onChannelHost && firstSegment != null && firstSegment in channelNames
            if (!onChannelHost && !byName) return@run link

            // The link is rewritten only when it has no suffix yet, has a token, and a pinned
            // suffix exists for that token; each refusal is logged per host.
            if (ChannelEntity.suffixOf(link) != null) {
                UrlPolicy.logDecision(host, "суффикс в ссылке уже есть, без изменений")
                return@run link
            }
            val token = ChannelEntity.tokenOf(link)
            if (token == null) {
                UrlPolicy.logDecision(host, "токена в ссылке нет, без изменений")
                return@run link
            }
            val pinned = PinnedSuffixes.pinnedSuffixFor(token)
            if (pinned == null) {
                UrlPolicy.logDecision(host, "для этой базы токена суффикс не закреплён, без изменений")
                return@run link
            }
            val newUrl = ChannelEntity.withSuffix(link, pinned)
            UrlPolicy.logDecision(
                host,
                when {
                    // withSuffix returning the same string is logged as a suffix in a format it
                    // does not apply.
                    newUrl == link -> "закреплённый суффикс не нашего формата, без изменений"
                    byName -> "наш поток по имени на чужом хосте, подставлен закреплённый суффикс"
                    else -> "подставлен закреплённый суффикс"
                }
            )
            newUrl
        }

        // Missing data is passed to the player as "{}".
        playerLauncher.invoke(effectiveLink, data ?: "{}")
    }

    @JavascriptInterface
    fun openBrowser(url: String?) { AppLogger.log("HDrezkaJSBridge: openBrowser($url) — not implemented") }

    @JavascriptInterface
    fun openYoutube(link: String?) {
        AppLogger.log("HDrezkaJSBridge: openYoutube() link=$link")
        // A null or blank link is only logged and never opened.
        if (!link.isNullOrBlank()) youtubeLauncher.invoke(link)
    }

    @JavascriptInterface
    fun openTorrentLink(link: String?, data: String?) { /* no-op */ }
}
