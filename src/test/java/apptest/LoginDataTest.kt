/*
 * Checks the auth repository's login calls against the backend's accounts: a credential login, a
 * wrong password, and token logins, including refused and restricted accounts. Each call goes
 * through Host.await, which runs the suspend call off the main thread while the main looper turns.
 */
package apptest

import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.annotation.Config
import run.HostRunner
import run.StartApp

/** Login data: the auth repository against the stub's accounts. */
@RunWith(HostRunner::class)
@Config(qualifiers = StartApp.TV)
class LoginDataTest {
    /**
     * This runs before every test method, so each login reaches the backend through freshly
     * initialised API clients.
     */
    @Before fun setUp() { Host.backend() }

    @Test fun credentialsLoginGivesChannels() {
        val answer = Host.await { Host.app().authRepository().loginWithCredentials("demo", "demo123") }
        assertTrue(answer.success)
        assertTrue(answer.channels!!.any { it.name == "Канал Один" })
    }

    @Test fun wrongPasswordIsRefusedWithServerError() {
        val answer = Host.await { Host.app().authRepository().loginWithCredentials("demo", "nope") }
        assertFalse(answer.success)
        // The exact server message must come back in the answer's error field.
        assertEquals("Invalid login or password", answer.error)
    }

    @Test fun tokenLoginAndRefusedAccounts() {
        assertTrue(Host.await { Host.app().authRepository().loginWithToken("demo-token-7f3a9c") }.success)
        assertEquals("Subscription expired", Host.await { Host.app().authRepository().loginWithToken("expired-token-9c0e11") }.error)
        val kid = Host.await { Host.app().authRepository().loginWithToken("kid-token-2b81d4") }
        // This account's channel list must not contain the adult channel's title.
        assertTrue(kid.channels!!.none { it.name == "Ночной XXX" })
    }
}
