package apptest

import com.ixvoro.iptv.framework.util.network.ApiClient
import dagger.hilt.internal.GeneratedComponentManagerHolder
import di.AppComponentImpl
import kotlinx.coroutines.DelicateCoroutinesApi
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.async
import kotlinx.coroutines.runBlocking
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowLooper
import run.AppDriver
import java.net.URL
import java.util.concurrent.TimeUnit

/** What the tests share: the app's component, the stub server, and suspend calls run off the main looper. */
object Host {
    /** Starts the stub server and (re)points the app's API clients at it (the app was created before the test ran). */
    fun backend(): String {
        val url = AppDriver.startBackend()
        ApiClient.initialize(RuntimeEnvironment.getApplication())
        return url
    }

    fun app(): AppComponentImpl =
        (RuntimeEnvironment.getApplication() as GeneratedComponentManagerHolder).generatedComponent() as AppComponentImpl

    /** Runs [block] on the IO dispatcher while the main looper turns, so Dispatchers.Main work inside it runs. */
    @OptIn(DelicateCoroutinesApi::class)
    fun <T> await(timeoutMs: Long = 60_000, block: suspend () -> T): T {
        val job = GlobalScope.async(Dispatchers.IO) { block() }
        val end = System.currentTimeMillis() + timeoutMs
        while (!job.isCompleted) {
            check(System.currentTimeMillis() < end) { "timed out after $timeoutMs ms" }
            ShadowLooper.idleMainLooper()
            Thread.sleep(10)
        }
        return runBlocking { job.await() }
    }

    /** Waits until [condition] holds, turning the main looper. */
    fun waitUntil(timeoutMs: Long = 30_000, condition: () -> Boolean): Boolean {
        val end = System.currentTimeMillis() + timeoutMs
        while (System.currentTimeMillis() < end) {
            if (condition()) return true
            // Robolectric's clock (SystemClock, the players' handlers) moves only as the main looper is idled for a time.
            ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS)
            Thread.sleep(50)
        }
        return condition()
    }

    fun get(path: String): String = URL(AppDriver.backendUrl + path).readText()
}
