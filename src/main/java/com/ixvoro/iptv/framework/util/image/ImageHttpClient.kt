package com.ixvoro.iptv.framework.util.image

import okhttp3.OkHttpClient

/** The images' OkHttp client, built on first use by [ImageHttpClientFactory]. */
object ImageHttpClient {
    @JvmField
    val lazyClient: Lazy<OkHttpClient> = lazy(ImageHttpClientFactory)
}
