/*
 * Holds process-wide Retrofit services for four backends, all built together by initialize. Each
 * service gets its own OkHttpClient with 30-second timeouts and a user-agent interceptor, plus a
 * logging interceptor once a context is stored. initialize has to run before any lateinit service
 * is read. retryRequest wraps a configured call and retries some failures with a growing delay.
 */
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
import api.NewApiService as NewRetrofitAPI
import api.StartMovieService as StartRetrofitAPI
import app.logging.loki.LoggingInterceptor
import app.network2.ClientHolder
import app.network2.UserAgentInterceptor
import kotlinx.coroutines.delay

object ApiClient {
    /**
     * This is set in initialize before the services are built, which is what lets generateRetrofit
     * add LoggingInterceptor.
     */
    private var appContext: Context? = null

    lateinit var _newRetrofitAPI: NewRetrofitAPI
    lateinit var wallpaperApi: NewRetrofitAPI
    lateinit var _epgRetrofitAPI: NewRetrofitAPI
    lateinit var _startRetrofitAPI: StartRetrofitAPI

    private fun generateRetrofit(baseUrl: String): Retrofit {
        val contentType = "application/json".toMediaType()
        // Unknown JSON fields are skipped instead of failing deserialization.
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
            .baseUrl(BackendOverride.url(baseUrl))
            .addConverterFactory(json.asConverterFactory(contentType))
            .build()
    }

    @JvmStatic
    fun initialize(context: Context) {
        // The application context is stored rather than the caller's context, so this singleton
        // does not keep an Activity alive.
        appContext = context.applicationContext

        _newRetrofitAPI = generateRetrofit("https://m3u.iptv-backend.example/").create(NewRetrofitAPI::class.java)
        wallpaperApi =
            generateRetrofit("https://script.media-host.example/").create(NewRetrofitAPI::class.java)
        _epgRetrofitAPI = generateRetrofit("https://epg.iptv-backend.example/").create(NewRetrofitAPI::class.java)
        _startRetrofitAPI = generateRetrofit("https://auth.iptv-backend.example/").create(StartRetrofitAPI::class.java)
    }

// Retries the configured block with a growing delay; the last attempt is made without catching.
@JvmStatic
suspend fun <T> retryRequest(configure: ClientHolder<T>.() -> Unit): T {
    val config = ClientHolder<T>()
    config.configure()
    // With two caught attempts, the delays are 2000 ms and then min(4000, 5000) = 4000 ms before
    // the final call, so the block runs at most three times.
    val maxRetries = 2
    var attempt = 0
    var delayMillis = 2_000L

    while (attempt < maxRetries) {
        try {
            // A successful result returns at once and skips the remaining attempts.
            return config.client()
        } catch (e: Throwable) {
            // Failures that are not HTTP errors get status 0 and so map to UNDEFINED.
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
            // 404, 403 and 401 are rethrown at once, as is any error type whose withRetry is not
            // positive. Only the remaining errors wait and try again.
            if ((errorType.sourceType == AppErrorSourceType.HTTP_ERROR_SOURCE && (errorType == AppErrorType.BAD_REQUEST_ERROR || errorType == AppErrorType.FORBIDDEN || errorType == AppErrorType.UNAUTHORIZED)) || errorType.withRetry <= 0) {
                throw e
            }
            delay(delayMillis)
            delayMillis = minOf(delayMillis * 2, 5_000L)
            attempt++
        }
    }
    return config.client()
}
}
