package apptest

import archive.ArchiveInfo
import channel.model.ChannelData
import channel.model.ChannelGenre
import channel.model.TvChannelsOrderedDto
import com.ixvoro.iptv.framework.domain.model.converter.NewApiConverter
import com.ixvoro.iptv.framework.domain.model.dto.new_api.channels.NewChannelResponse
import com.ixvoro.iptv.framework.util.network.ApiClient
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.jsonPrimitive
import kotlinx.serialization.json.long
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

    /** demo's channels from the login answer in the channel cache's shape, as the login screen stores them (EPG id after " | EPG_ID:"). */
    fun demoChannels(): List<TvChannelsOrderedDto> {
        val answer = await { app().authRepository().loginWithCredentials("demo", "demo123") }
        val legacy = NewApiConverter.convertNewChannelsToOldChannels(NewChannelResponse(answer.channels!!)).data
        return legacy.mapIndexed { i, c ->
            val archive = (c.archive as? JsonObject)?.let {
                ArchiveInfo(1, it["min_timeshift"]!!.jsonPrimitive.long, it["max_timeshift"]!!.jsonPrimitive.long, it["url"]!!.jsonPrimitive.content)
            }
            TvChannelsOrderedDto(i + 1, ChannelData(c.id, c.number, c.title, " | EPG_ID:" + answer.channels!![i].epg_id, c.logo, c.age,
                c.adult, c.url, c.genres?.filterNotNull()?.map { ChannelGenre(it.id, it.title, it.count) }, archive, 0))
        }
    }
}
