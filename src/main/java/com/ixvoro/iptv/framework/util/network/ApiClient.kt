package com.ixvoro.iptv.framework.util.network

import android.content.Context
import com.ixvoro.iptv.framework.data.enums.AppErrorSourceType
import com.ixvoro.iptv.framework.data.enums.AppErrorType
import com.jakewharton.retrofit2.converter.kotlinx.serialization.asConverterFactory
import kotlinx.serialization.json.Json
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.OkHttpClient
import retrofit2.HttpException
import retrofit2.Retrofit
import java.util.concurrent.TimeUnit
import api.NewRetrofitAPI
import api.StartRetrofitAPI
import app.logging.loki.LoggingInterceptor
import network.RetryConfig
import app.network2.UserAgentInterceptor
import kotlinx.coroutines.delay

object NewNetworkManager {
    private var appContext: Context? = null

    lateinit var m3uApi: NewRetrofitAPI
    lateinit var wallpaperApi: NewRetrofitAPI
    lateinit var epgApi: NewRetrofitAPI
    lateinit var authApi: StartRetrofitAPI

    private fun generateRetrofit(baseUrl: String): Retrofit {
        val contentType = "application/json".toMediaType()
        val json = Json { ignoreUnknownKeys = true }
        val okhttpClient = OkHttpClient.Builder()
        okhttpClient.connectTimeout(30, TimeUnit.SECONDS)
        okhttpClient.readTimeout(30, TimeUnit.SECONDS)
        okhttpClient.writeTimeout(30, TimeUnit.SECONDS)
        okhttpClient.retryOnConnectionFailure(true)

        okhttpClient.interceptors().add(UserAgentInterceptor())

        appContext?.let { context ->
            okhttpClient.interceptors().add(LoggingInterceptor(context))

        }
        val client = okhttpClient.build()

        return Retrofit.Builder()
            .client(client)
            .baseUrl(baseUrl)
            .addConverterFactory(json.asConverterFactory(contentType))
            .build()
    }

    fun initialize(context: Context) {
        appContext = context.applicationContext

        m3uApi = generateRetrofit("https://m3u.iptv-backend.example/").create(NewRetrofitAPI::class.java)
        wallpaperApi =
            generateRetrofit("https://script.media-host.example/").create(NewRetrofitAPI::class.java)
        epgApi = generateRetrofit("https://epg.iptv-backend.example/").create(NewRetrofitAPI::class.java)
        authApi = generateRetrofit("https://auth.iptv-backend.example/").create(StartRetrofitAPI::class.java)
    }
}

// Retries the configured block with a growing delay; the last attempt is made without catching.
suspend fun <T> retryRequest(configure: RetryConfig<T>.() -> Unit): T {
    val config = RetryConfig<T>()
    config.configure()
    val maxRetries = 2
    var attempt = 0
    var delayMillis = 2_000L

    while (attempt < maxRetries) {
        try {
            return config.block()
        } catch (e: Throwable) {
            val statusCode = if (e is HttpException) e.code() else 0
            val errorType =
                if (statusCode > 0) {
                    when (statusCode) {
                        404 -> AppErrorType.BAD_REQUEST_ERROR
                        403 -> AppErrorType.FORBIDDEN
                        401 -> AppErrorType.UNAUTHORIZED
                        else -> AppErrorType.UNDEFINED
                    }
                } else AppErrorType.UNDEFINED
            if ((errorType.sourceType == AppErrorSourceType.HTTP_ERROR_SOURCE && (errorType == AppErrorType.BAD_REQUEST_ERROR || errorType == AppErrorType.FORBIDDEN || errorType == AppErrorType.UNAUTHORIZED)) || errorType.retryCount <= 0) {
                throw e
            }
            delay(delayMillis)
            delayMillis = minOf(delayMillis * 2, 5_000L)
            attempt++
        }
    }
    return config.block()
}
