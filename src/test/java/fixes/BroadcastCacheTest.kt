package fixes

import android.content.Context
import com.ixvoro.iptv.framework.util.broadcast.BroadcastMessageManager
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import run.AppDriver
import run.HostRunner
import run.StartApp

/** The broadcast manager's one-minute cache belongs to the token it fetched with. */
@RunWith(HostRunner::class)
@Config(qualifiers = StartApp.TV)
class BroadcastCacheTest {
    @Test fun anotherTokenWithinTheMinuteFetchesItsOwnMessages() {
        AppDriver.startBackend()
        val manager = BroadcastMessageManager(RuntimeEnvironment.getApplication() as Context)
        fun ids(token: String?) = runBlocking { manager.fetchBroadcastMessages(token) }.map { it.id }.sorted()
        // Before login: the messages for everyone.
        assertEquals(listOf("b-001", "b-002"), ids(null))
        // demo logs in within the minute: its targeted message comes too.
        assertEquals(listOf("b-001", "b-002", "b-101"), ids("demo-token-7f3a9c"))
        // Within the minute with the same token the cache answers; without one demo's message is not handed on.
        assertEquals(listOf("b-001", "b-002", "b-101"), ids("demo-token-7f3a9c"))
        assertEquals(listOf("b-001", "b-002"), ids(null))
    }
}
