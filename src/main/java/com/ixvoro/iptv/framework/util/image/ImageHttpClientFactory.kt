package com.ixvoro.iptv.framework.util.image

/**
 * Creates the [okhttp3.OkHttpClient] used for images.
 *
 * Timeouts: 10s connect, 15s read, 10s write, 30s for the whole call.
 * Redirects are followed and failed connections are retried.
 */
internal val ImageHttpClientFactory: () -> okhttp3.OkHttpClient = {
    okhttp3.OkHttpClient.Builder()
        .connectTimeout(10, java.util.concurrent.TimeUnit.SECONDS)
        .readTimeout(15, java.util.concurrent.TimeUnit.SECONDS)
        .writeTimeout(10, java.util.concurrent.TimeUnit.SECONDS)
        .callTimeout(30, java.util.concurrent.TimeUnit.SECONDS)
        .followRedirects(true)
        .followSslRedirects(true)
        .retryOnConnectionFailure(true)
        .build()
}
