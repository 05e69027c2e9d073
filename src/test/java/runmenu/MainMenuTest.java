/*
 * Checks the main menu reached right after login. Each test reads where the focus sits through
 * focusedTitle. That helper walks up from the focused view to the tile directly inside a
 * HorizontalGridView, then returns that tile's first visible text, found depth-first by firstText.
 * The exit test turns System.exit into an exception with a temporary SecurityManager, so the test
 * process survives the app closing itself.
 */
package runmenu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.SharedPreferences;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.security.crypto.EncryptedSharedPreferences;

import java.security.Permission;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import storage.PrefsStorage;

import run.AppDriver;
import run.HostRunner;
import run.Session;
import run.StartApp;

/** The main menu after login: moving through it with the remote, a genre opening its section, the exit dialog. */
@RunWith(HostRunner.class)
@Config(qualifiers = StartApp.TV)
public class MainMenuTest {
    private final AppDriver app = new AppDriver();

    @Before
    public void start() throws Exception {
        app.launch();
        Session.login(app, "demo", "demo123");
        // Waiting for «Видеотека» and then settling for 1 s lets the menu place its initial focus.
        // Each test reads that focus in its first assertion, without waiting.
        assertTrue(app.waitForText("Видеотека", 10_000));
        app.settle(1_000);
    }

    @After
    public void finish() {
        app.finish();
    }

    @Test
    public void theRemoteMovesThroughTheMenuAndATvGenreOpensTheChannelList() {
        // The focus starts on «ТВ». RIGHT moves it one tile and LEFT moves it back; then DOWN
        // enters the TV genres and CENTER opens one.
        assertEquals("ТВ", focusedTitle());
        app.input("key DPAD_RIGHT");
        assertEquals("Видеотека", focusedTitle());
        app.input("key DPAD_LEFT");
        assertEquals("ТВ", focusedTitle());
        app.input("key DPAD_DOWN");
        app.input("key DPAD_CENTER");
        assertTrue(app.waitForScreen("TvChannelShowLiveSelectFragment", 10_000));
    }

    @Test
    public void backAtTheRootAsksBeforeLeaving() throws Exception {
        app.input("key BACK");
        assertTrue(app.waitForText("Вы действительно хотите выйти?", 5_000));
        app.input("click Отмена");
        // «Отмена» leaves the activity running and StartupFragment on top, and a second BACK asks
        // again.
        assertFalse(app.activity().isFinishing());
        assertEquals("StartupFragment", app.topScreen());
        app.input("key BACK");
        assertTrue(app.waitForText("Вы действительно хотите выйти?", 5_000));
        // «Да» clears the adult session and ends the task and the process (its exit is caught here).
        SharedPreferences session = EncryptedSharedPreferences.create(app.activity(), "sstorage",
                PrefsStorage.Companion.masterKey(app.activity()),
                EncryptedSharedPreferences.PrefKeyEncryptionScheme.AES256_SIV,
                EncryptedSharedPreferences.PrefValueEncryptionScheme.AES256_GCM);
        // An adult session one hour ahead (3 600 000 ms) is stored first. Its absence after «Да»
        // then proves the exit removed it. commit() writes the value before the click.
        session.edit().putLong("adult_session_expiration", System.currentTimeMillis() + 3_600_000L).commit();
        // The previous manager is restored in the finally block, so tests that run later are not
        // left with this one.
        SecurityManager before = System.getSecurityManager();
        System.setSecurityManager(new SecurityManager() {
            // An empty checkPermission allows every other check, so only the exit itself is
            // refused.
            @Override public void checkPermission(Permission permission) { }
            // Any System.exit call throws here, so the exit unwinds out of app.input instead of
            // ending the JVM.
            @Override public void checkExit(int status) { throw new SecurityException("exit " + status); }
        });
        boolean exited = false;
        try {
            app.input("click Да");
        } catch (RuntimeException e) {
            // The SecurityException may arrive wrapped in other exceptions, so the whole cause
            // chain is searched. The |= keeps the flag true once it has been found.
            for (Throwable t = e; t != null; t = t.getCause()) exited |= t instanceof SecurityException;
        } finally {
            System.setSecurityManager(before);
        }
        assertTrue(exited);
        // Besides exiting, «Да» must have finished the activity and removed the adult session key.
        assertTrue(app.activity().isFinishing());
        assertFalse(session.contains("adult_session_expiration"));
    }

    @Test
    public void settingsOpensItsDialogWhileDownloadsStaysNotClickable() {
        // Three RIGHT presses from «ТВ» land on «Загрузки». CENTER there leaves StartupFragment on
        // top because that tile does not react; two more RIGHT presses reach «Настройки».
        for (int i = 0; i < 3; i++) app.input("key DPAD_RIGHT");
        assertEquals("Загрузки", focusedTitle());
        app.input("key DPAD_CENTER");
        assertEquals("StartupFragment", app.topScreen());
        app.input("key DPAD_RIGHT");
        app.input("key DPAD_RIGHT");
        assertEquals("Настройки", focusedTitle());
        app.input("key DPAD_CENTER");
        assertTrue(app.waitForScreen("SettingsDialogFragment", 10_000));
    }

    @Test
    public void anAdultVideoGenreOpensOnlyWithTheRightPin() {
        app.input("key DPAD_RIGHT");
        assertTrue(app.waitForText("Эротика (XXX)", 5_000));
        // The genre's label does not take clicks itself, so the loop climbs to the nearest
        // ancestor that has a click listener.
        View genre = app.find("Эротика (XXX)");
        while (!genre.hasOnClickListeners()) genre = (View) genre.getParent();
        genre.performClick();
        assertTrue(app.waitForScreen("PasswordDialogFragment", 5_000));
        app.input("click tvAdultPinInput"); app.type("1234");
        app.input("click passwordOkButton");
        // A wrong PIN keeps the password dialog on top and shows the wrong_password toast, read
        // through ShadowToast. The correct PIN then opens the genre's section.
        assertEquals("PasswordDialogFragment", app.topScreen());
        assertEquals(app.activity().getString(com.ixvoro.iptv.R.string.wrong_password), String.valueOf(ShadowToast.getTextOfLatestToast()));
        app.input("click tvAdultPinInput"); app.type("0000");
        app.input("click passwordOkButton");
        assertTrue(app.waitForScreen("AlterexShowSelectFragment", 10_000));
    }

    /** The title of the menu tile that holds the focus. */
    private String focusedTitle() {
        // findFocus returns null when nothing holds the focus. The loop is then skipped, and the
        // method returns null.
        View focused = app.activity().getWindow().getDecorView().findFocus();
        View tile = focused;
        // Stops at the view whose parent is the grid, which is the tile. Reaching a parent that is
        // not a View ends the walk with null.
        while (tile != null && !(tile.getParent() instanceof androidx.leanback.widget.HorizontalGridView)) {
            tile = tile.getParent() instanceof View ? (View) tile.getParent() : null;
        }
        return tile == null ? null : firstText(tile);
    }

    private static String firstText(View v) {
        // Only a TextView's own visibility is checked: children of a hidden ViewGroup are still
        // searched. For a tile holding a hidden badge and then the title, the title is returned.
        if (v instanceof TextView && v.getVisibility() == View.VISIBLE) return ((TextView) v).getText().toString();
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                String t = firstText(g.getChildAt(i));
                if (t != null) return t;
            }
        }
        return null;
    }
}
