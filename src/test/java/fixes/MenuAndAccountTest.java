package fixes;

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

/** The main menu's TV genre list after login and after a return, and the personal account of a password login. */
@RunWith(HostRunner.class)
@Config(qualifiers = StartApp.TV)
public class MenuAndAccountTest {
    private final AppDriver app = new AppDriver();

    @Before
    public void start() throws Exception {
        app.launch();
        FixesSession.login(app);
    }

    @After
    public void finish() {
        app.finish();
    }

    @Test
    public void theTvGenreListIsOpenAfterLoginAndAgainAfterReturningFromAGenre() {
        // The genres come within the 200 ms resume guard from the stub: the list must open all the same.
        assertTrue(app.waitForText("Общие", 10_000));
        app.input("key DPAD_DOWN");
        app.input("key DPAD_CENTER");
        assertTrue(app.waitForScreen("TvChannelShowLiveSelectFragment", 10_000));
        app.input("key BACK");
        assertTrue(app.waitForScreen("StartupFragment", 10_000));
        assertTrue(app.waitForText("Общие", 10_000));
        app.input("key DPAD_DOWN");
        app.input("key DPAD_CENTER");
        assertTrue(app.waitForScreen("TvChannelShowLiveSelectFragment", 10_000));
    }

    @Test
    public void personalAccountOfAPasswordLoginShowsTheServersAccount() {
        for (int i = 0; i < 8 && !app.texts().contains("Личный кабинет"); i++) app.input("key DPAD_RIGHT");
        app.input("click Личный кабинет");
        assertTrue(app.waitForScreen("PersonalAccountInfoDialogFragment", 10_000));
        assertTrue(app.waitForText("Лицевой счёт: 100234", 10_000));
        assertTrue(app.texts().stream().anyMatch(t -> t.contains("Баланс: 350.0")));
        assertEquals("PersonalAccountInfoDialogFragment", app.topScreen());
    }
}
