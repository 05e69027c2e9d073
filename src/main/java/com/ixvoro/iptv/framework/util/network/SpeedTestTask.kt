/*
 * Measures download throughput by fetching each speed-test URL in turn and keeping the highest
 * bytes-per-second figure. It falls back to the ping hosts only when no test file gives a positive
 * speed. Each fetch goes through measureSpeed on the IO dispatcher, which returns 0.0 when a fetch
 * fails or throws. The result is then written to the client fragment's text view on the main
 * thread, and on success it is also saved in SharedPreferences with a quality band. start launches
 * the whole run in the given scope, so cancelling that scope stops it.
 */
package com.ixvoro.iptv.framework.util.network

import android.content.Context
import android.util.Log
import network.NetworkSpeedHost
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import okhttp3.OkHttpClient
import java.util.concurrent.TimeUnit
import okhttp3.Request
import logging.AppLogger
import j4.AppLog
class SpeedTestTask(
    private val client: NetworkSpeedHost,
    private val pingHosts: List<String>,
    private val speedTestUrls: List<String>,
    private val okHttpClient: OkHttpClient,
    /** The test runs in this scope; the dialog cancels it when it closes. */
    private val scope: CoroutineScope,
) {

    /**
     * The test against the coded test hosts (through BackendOverride, so a configured backend
     * serves the files), with 10 s to connect and 15 s for each read and write.
     */
    constructor(context: Context, client: NetworkSpeedHost) : this(
        client,
        listOf("https://mirror-one.example/", "https://mirror-two.example/", "https://mirror-three.example/")
            .map { BackendOverride.url(it) },
        listOf(
            "https://mirror-one.example/test_1mb.dat",
            "https://mirror-one.example/test_5mb.dat",
            "https://mirror-two.example/test_1mb.dat",
            "https://mirror-three.example/test_1mb.dat",
        ).map { BackendOverride.url(it) },
        OkHttpClient.Builder()
            .connectTimeout(10L, TimeUnit.SECONDS)
            .readTimeout(15L, TimeUnit.SECONDS)
            .writeTimeout(15L, TimeUnit.SECONDS)
            .retryOnConnectionFailure(true)
            .build(),
        client.fragment.scope,
    )

    /** Returns at once; the test runs in [scope]. */
    fun start(): Job = scope.launch { startSpeedTest() }

    /**
     * Returns bytes per second for one full download. For example, 1,048,576 bytes in 0.5 s gives
     * 2,097,152. It returns 0.0 on a non-2xx status, an empty body or an exception. The blocking
     * execute call is the reason it runs on Dispatchers.IO.
     */
    private suspend fun measureSpeed(url: String): Double = withContext(Dispatchers.IO) {
        val request = Request.Builder()
            .url(url)
            .addHeader("User-Agent", "BestTV-SpeedTest/1.0")
            .addHeader("Connection", "close")
            .build()

        // The clock starts before execute, so connection setup and waiting for the response count
        // toward the duration.
        val startTime = System.nanoTime()

        try {
            val response = okHttpClient.newCall(request).execute()

            if (response.isSuccessful) {
                // The whole body is read, so the time covers the download, not just the headers.
                // A missing or empty body fails the bytes > 0 check and yields 0.0.
                var bytes = 0L
                response.body?.byteStream()?.use { input ->
                    val buffer = ByteArray(16 * 1024)
                    while (true) {
                        val n = input.read(buffer)
                        if (n < 0) break
                        bytes += n
                    }
                }
                val endTime = System.nanoTime()
                val durationSeconds = (endTime - startTime) / 1_000_000_000.0
                response.close()

                // The duration check keeps the division away from zero.
                if (bytes > 0 && durationSeconds > 0) {
                    return@withContext bytes / durationSeconds
                }
            }
            response.close()
        } catch (e: Exception) {
            Log.e("SpeedTest", "Error measuring speed for $url", e)
        }
        return@withContext 0.0
    }

    /**
     * Runs the whole measurement and reports the result. The speed-test files are always measured
     * before any ping host, and the UI update happens last.
     */
    suspend fun startSpeedTest() {
        var maxSpeed = 0.0
        var bestServer = ""

        // Тестируем speed test файлы
        for (testUrl in speedTestUrls) {
            try {
                val speed = measureSpeed(testUrl)
                // The comparison is strict, so on a tie the earlier URL stays best, and a 0.0
                // result can never become bestServer.
                if (speed > maxSpeed) {
                    maxSpeed = speed
                    bestServer = testUrl
                }
                // Bytes per second times 8, divided by 1,000,000, gives megabits per second.
                Log.d("SpeedTest", "Test file $testUrl: ${speed * 8 / 1000000} Mbps")
            } catch (e: Exception) {
                Log.w("SpeedTest", "Failed to test $testUrl: ${e.message}")
            }
        }

        // Если не получили результат от speed test файла, тестируем основные хосты
        if (maxSpeed == 0.0) {
            for (url in pingHosts) {
                try {
                    val speed = measureSpeed(url)
                    if (speed > maxSpeed) {
                        maxSpeed = speed
                        bestServer = url
                    }
                    Log.d("SpeedTest", "Backend $url: ${speed * 8 / 1000000} Mbps")
                } catch (e: Exception) {
                    Log.w("SpeedTest", "Failed to test $url: ${e.message}")
                }
            }
        }

        // The text view must be changed on the main thread.
        withContext(Dispatchers.Main) {
            if (maxSpeed > 0.0) {
                // Bytes per second to megabits per second: 2,500,000 becomes 20.00 in the result text.
                val speedMbps = maxSpeed * 8 / 1000000
                // The label comes from a substring match on the winning URL, and any URL that
                // matches none of the hosts gets the last label.
                val serverName = when {
                    bestServer.contains("stream.tvhost.example") -> "Основной сервер"
                    bestServer.contains("media.vodhost.example") -> "VOD сервер"
                    bestServer.contains("guide.tvhost.example") -> "EPG сервер"
                    else -> "Тестовый файл"
                }

                val resultText = String.format("%.2f Mbps до %s", speedMbps, serverName)
                client.fragment.tvSpeedTest.text = resultText

                // Сохраняем результат в SharedPreferences
                try {
                    // requireContext throws if the fragment is detached; the catch below handles
                    // that case, so the text set above still shows.
                    val prefs = client.fragment.requireContext().getSharedPreferences("NetworkSpeedPrefs", Context.MODE_PRIVATE)
                    prefs.edit().apply {
                        putFloat("last_speed_mbps", speedMbps.toFloat())
                        putString("last_server", serverName)
                        putLong("last_test_timestamp", System.currentTimeMillis())
                        // Each threshold is an inclusive lower bound. For example, 12.3 Mbps is
                        // GOOD and exactly 25.0 is EXCELLENT.
                        putString("connection_quality", when {
                            speedMbps >= 25.0 -> "EXCELLENT"
                            speedMbps >= 10.0 -> "GOOD"
                            speedMbps >= 5.0 -> "FAIR"
                            speedMbps >= 2.0 -> "POOR"
                            else -> "VERY_POOR"
                        })
                        // apply updates the in-memory preferences at once and writes them to disk
                        // in the background.
                        apply()
                    }
                    // These thresholds repeat the ones stored above, so a change to one set must
                    // be made to both.
                    AppLogger.log("💾 SpeedTest: Сохранено ${speedMbps} Mbps, качество: ${if (speedMbps >= 25.0) "EXCELLENT" else if (speedMbps >= 10.0) "GOOD" else if (speedMbps >= 5.0) "FAIR" else if (speedMbps >= 2.0) "POOR" else "VERY_POOR"}")
                } catch (e: Exception) {
                    AppLog.error("❌ SpeedTest: Ошибка сохранения результатов: ", e.message)
                }

                AppLogger.log("📊 SpeedTest: Измерено ${speedMbps} Mbps до $serverName")
            } else {
                // Nothing is written to preferences on failure, so the last stored result stays.
                client.fragment.tvSpeedTest.text = "Ошибка: ${"Не удалось измерить скорость"}"
                AppLogger.log("⚠️ SpeedTest: Ошибка проверки скорости - ${"Не удалось измерить скорость"}")
            }
        }
    }
}
