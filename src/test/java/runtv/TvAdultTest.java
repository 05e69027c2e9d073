/*
 * Opens genre 7, «Взрослые 18+», through TvSession.loginAndOpenGenre before each test. It checks
 * that a long OK on «Ночной XXX» brings up the password dialog instead of the live player.
 */
package runtv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.Config;

import run.AppDriver;
import run.HostRunner;
import run.StartApp;

/** Adult channels: full screen only after the PIN while no adult session is open. */
@RunWith(HostRunner.class)
@Config(qualifiers = StartApp.TV)
public class TvAdultTest {
    private final AppDriver app = new AppDriver();

    @Before
    public void start() throws Exception {
        app.launch();
        TvSession.loginAndOpenGenre(app, 7, "Взрослые 18+");
    }

    @After
    public void finish() {
        app.finish();
    }

    @Test
    public void aLongOkOnAnAdultChannelAsksForThePinInsteadOfPlaying() {
        assertTrue(app.waitForText("Ночной XXX", 10_000));
        app.input("long DPAD_CENTER");
        assertTrue(app.waitForScreen("PasswordDialogFragment", 10_000));
        // The 1 s settle and second check prove that the dialog stays on top and no player
        // replaces it afterwards.
        app.settle(1_000);
        assertEquals("PasswordDialogFragment", app.topScreen());
    }
}
