package com.ixvoro.iptv.framework.util.player.exoPlayer

import java.util.concurrent.TimeUnit
import okhttp3.OkHttpClient

/**
 * The HTTP client and user agent the streams are fetched with. [userAgent] is the app's unified
 * user agent (set at start); until then streams go out with SourceBuilder1's default.
 */
object PlayerHttp {
    @JvmField
    @Volatile
    var userAgent: String? = null

    @JvmStatic
    val client: OkHttpClient by lazy {
        OkHttpClient.Builder()
            .connectTimeout(15, TimeUnit.SECONDS)
            .readTimeout(30, TimeUnit.SECONDS)
            .retryOnConnectionFailure(true)
            .build()
    }
}
