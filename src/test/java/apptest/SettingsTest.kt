/*
 * Checks that the seek step and the token are read back by new store instances over the same
 * preference files, and that the adult PIN session follows the expiry stored in the token
 * provider's preferences. The stores are read back directly, with no app restart.
 */
package apptest

import com.ixvoro.iptv.framework.data.local_data.auth_data.AdultSessionExpirationWriter
import com.ixvoro.iptv.framework.data.local_data.auth_data.AdultSessionInvalidator
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import run.HostRunner
import run.StartApp
import settings.AuthTokenProvider
import settings.SettingsPrefsStorage
import storage.PrefsStorage

/** Settings persistence: the seek step, the saved token (encrypted store) and the adult PIN session. */
@RunWith(HostRunner::class)
@Config(qualifiers = StartApp.TV)
class SettingsTest {
    @Test fun seekStepAndTokenSurviveARestart() {
        val app = RuntimeEnvironment.getApplication()
        // 60 is the value before any seek step has been saved.
        assertEquals(60, Host.app().settingsStorage().getSeekStep())
        Host.app().settingsStorage().setSeekStep(15)
        Host.app().authTokenProvider().setToken("demo-token-7f3a9c")
        // New stores over the same files, as after the app's restart.
        assertEquals(15, SettingsPrefsStorage(app).getSeekStep())
        assertEquals("demo-token-7f3a9c", AuthTokenProvider(app, PrefsStorage(app)).getToken())
    }

    @Test fun adultSessionValidUntilItsExpiry() {
        val tokens = Host.app().authTokenProvider()
        assertFalse(tokens.isPasswordSessionValid())
        // Writes an expiry one hour ahead (3,600,000 ms). commit makes it visible to the next
        // validity check.
        tokens.preferences.edit().also { AdultSessionExpirationWriter(System.currentTimeMillis() + 3_600_000)(it) }.commit()
        assertTrue(tokens.isPasswordSessionValid())
        // The invalidator edits the same preferences, which turns the check false again before the
        // expiry.
        tokens.preferences.edit().also { AdultSessionInvalidator(it) }.commit()
        assertFalse(tokens.isPasswordSessionValid())
    }
}
