/*
 * Exercises the app's update manager, broadcast message manager and remote logger against the
 * backend, plus UpdateChecker's version rule on its own. The update tests run the check and then
 * the download through Host.await, then look for the install intent in the shadow application's
 * started activities. The broadcast test writes the shown-ids preference that the manager filters
 * by.
 */
package apptest

import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import com.ixvoro.iptv.framework.util.broadcast.BroadcastMessageManager
import com.ixvoro.iptv.framework.util.update.checkForUpdates
import com.ixvoro.iptv.framework.util.update.downloadAndInstall
import app.update2.UpdateChecker
import com.ixvoro.iptv.framework.domain.model.dto.update.UpdateInfo
import logging.AppLogger
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Assert.fail
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import run.HostRunner
import run.StartApp

/** The app's background services against the stub: update check and download, broadcast messages, remote logging. */
@RunWith(HostRunner::class)
@Config(qualifiers = StartApp.TV)
class ServicesTest {
    @Before fun setUp() { Host.backend() }

    @Test fun updateOfferedAndDownloadedToInstaller() {
        val app = RuntimeEnvironment.getApplication()
        // A package installer on the device to take the downloaded APK.
        val installer = ComponentName("com.android.packageinstaller", "InstallActivity")
        // These two calls register an activity in the shadow package manager that handles
        // ACTION_VIEW for the APK MIME type, so the install intent has an activity to resolve to.
        shadowOf(app.packageManager).addActivityIfNotPresent(installer)
        shadowOf(app.packageManager).addIntentFilterForActivity(installer,
            IntentFilter(Intent.ACTION_VIEW).apply { addDataType("application/vnd.android.package-archive") })
        val updates = Host.app().updateManager()
        val info = Host.await { updates.checkForUpdates() }!!
        assertEquals(30, info.versionCode)
        var progress = 0
        // progress keeps the last value the callback reported; 100 means the download ran to the
        // end.
        Host.await { updates.downloadAndInstall(info) { progress = it } }
        assertEquals(100, progress)
        val started = shadowOf(app).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, started.action)
        // The APK is handed over as a content URI under this provider authority, not as a file
        // path.
        assertEquals("com.ixvoro.iptv.provider", started.data!!.authority)
    }

    @Test fun downloadWithWrongChecksumIsRefused() {
        val updates = Host.app().updateManager()
        val info = Host.await { updates.checkForUpdates() }!!
        try {
            // The same update with its sha256 replaced, so the downloaded bytes do not match it.
            Host.await { updates.downloadAndInstall(info.copy(sha256 = "0".repeat(64))) {} }
            fail("a download with the wrong SHA-256 was accepted")
        } catch (e: SecurityException) {
            assertTrue(e.message!!.contains("checksum"))
        }
        // A refused download clears the cached update info and starts no installer. listFiles()
        // returns null if the UpdateApp folder is missing, and orEmpty treats that as empty.
        assertNull(updates.cachedUpdateInfo)
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity)
        assertTrue(RuntimeEnvironment.getApplication().cacheDir.resolve("UpdateApp").listFiles().orEmpty().isEmpty())
    }

    @Test fun broadcastsDropExpiredAndShownOnes() {
        val app = RuntimeEnvironment.getApplication()
        val manager = BroadcastMessageManager(app)
        assertEquals(listOf("b-001", "b-002", "b-101"), Host.await { manager.fetchBroadcastMessages("demo-token-7f3a9c") }.map { it.id }.sorted())
        // Marks two ids as shown in the preference the manager reads. commit writes synchronously,
        // so the next call sees the change.
        app.getSharedPreferences("broadcast_messages_prefs", Context.MODE_PRIVATE).edit()
            .putStringSet("shown_message_ids", setOf("b-001", "b-101")).commit()
        assertEquals(listOf("b-002"), Host.await { manager.getUnshownMessages("demo-token-7f3a9c") }.map { it.id })
        // Without a token only the untargeted messages come.
        assertEquals(listOf("b-001", "b-002"), Host.await { BroadcastMessageManager(app).fetchBroadcastMessages(null) }.map { it.id }.sorted())
    }

    @Test fun remoteLogEntryReachesLoki() {
        val marker = "tests-marker-" + System.nanoTime()
        // nanoTime makes the marker unique to this run, so finding it among the backend's recorded
        // pushes shows that this send arrived. The 45 s wait allows for delayed delivery.
        AppLogger.send(marker, "/internal/message", "INTERNAL")
        assertTrue(Host.waitUntil(45_000) { Host.get("/loki/pushes").contains(marker) })
    }

    @Test fun updateRuleOffersOnlyANewerRelease() {
        // The running version is fixed at 18 with a 100% rollout. 30 − 18 = 12 is at least 10, so
        // it is offered. 25 − 18 = 7 is too close. 18_040 lies in 18000–18999. 19_000 lies outside
        // that range and is offered.
        fun offered(code: Int) = UpdateChecker.isUpdateNeeded(18, UpdateInfo(versionCode = code, rolloutPercent = 100))
        assertTrue(offered(30))
        // Same, older, too close (a difference under 10), or a CI build of the running version (18000-18999): not offered.
        assertEquals(listOf(false, false, false, false), listOf(18, 12, 25, 18_040).map { offered(it) })
        assertTrue(offered(19_000))
    }
}
