package com.ixvoro.iptv.framework.util.player.exoPlayer

import java.util.concurrent.TimeUnit
import okhttp3.OkHttpClient

/**
 * The HTTP client the streams are fetched with (the user agent is set per source by MediaSourceBuilder).
 */
object PlayerHttp {
    @JvmStatic
    val client: OkHttpClient by lazy {
        OkHttpClient.Builder()
            .connectTimeout(15, TimeUnit.SECONDS)
            .readTimeout(30, TimeUnit.SECONDS)
            .retryOnConnectionFailure(true)
            .build()
    }
}
