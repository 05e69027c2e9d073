/*
 * Checks live-TV behaviour after a password login made in `setUp`. Each test opens a TV genre with
 * `FixesSession.openGenre`, then sends keys or clicks through `AppDriver`. It confirms the results
 * by polling the visible texts, or the player view model's current channel via
 * `FixesSession.playingChannel`, until a timeout. The text "Пауза" marks that the player toolbar
 * is showing.
 */
package fixes;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.Config;

import run.AppDriver;
import run.HostRunner;
import run.StartApp;

/** The live player's remote keys once its toolbar hid, favourites, the channel search, and the adult session. */
@RunWith(HostRunner.class)
@Config(qualifiers = StartApp.TV)
public class LiveTvTest {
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
    public void channelKeysAndNumbersZapAfterTheToolbarHid() throws Exception {
        FixesSession.openGenre(app, 1, "Общие");
        assertTrue(app.waitForText("Канал Один", 10_000));
        // A long press on the focused channel opens the live player.
        app.input("long DPAD_CENTER");
        assertTrue(app.waitForScreen("TvChannelShowLivePlayerFragment", 10_000));
        assertTrue(app.waitForText("Пауза", 5_000));
        // The toolbar hides by itself after a few seconds.
        long end = System.currentTimeMillis() + 15_000;
        while (app.texts().contains("Пауза") && System.currentTimeMillis() < end) app.settle(200);
        // Asserting the toolbar is hidden first makes the zap keys below exercise the
        // hidden-toolbar path. The loop above polls every 200 ms for up to 15 s.
        assertFalse(app.texts().contains("Пауза"));
        // In genre 1, DPAD_DOWN from «Канал Один» leads to «Второй Стаб», and CHANNEL_DOWN leads
        // back.
        app.input("key DPAD_DOWN");
        assertTrue(waitForChannel("Второй Стаб"));
        app.input("key CHANNEL_DOWN");
        assertTrue(waitForChannel("Канал Один"));
        // A channel number switches by itself after a pause, or at once with OK.
        app.input("key 3");
        // No OK follows the "3", so this waits up to 10 s for the automatic switch.
        assertTrue(waitForChannel("Новости 24"));
        app.input("key 2");
        // ENTER right after the "2" switches without waiting for the pause.
        app.input("key ENTER");
        assertTrue(waitForChannel("Второй Стаб"));
        // The toolbar names the channel by its number and shows the time of day.
        assertTrue(app.waitForText("2. Второй Стаб", 5_000) && app.waitForText(new java.text.SimpleDateFormat("HH:mm").format(new java.util.Date()), 3_000));
        // Once hidden again, LEFT brings the toolbar back.
        end = System.currentTimeMillis() + 15_000;
        while (app.texts().contains("Пауза") && System.currentTimeMillis() < end) app.settle(200);
        app.input("key DPAD_LEFT");
        assertTrue(app.waitForText("Пауза", 5_000));
    }

    @Test
    public void aFavouriteSetInThePlayerIsAllTheFavouritesFilterShows() throws Exception {
        FixesSession.openGenre(app, 1, "Общие");
        assertTrue(app.waitForText("Канал Один", 10_000));
        app.input("long DPAD_CENTER");
        assertTrue(app.waitForScreen("TvChannelShowLivePlayerFragment", 10_000));
        app.input("click Избранное");
        assertTrue(app.waitForText("В избранном", 5_000));
        app.input("click Назад");
        assertTrue(app.waitForScreen("TvChannelShowLiveSelectFragment", 10_000));
        assertTrue(app.waitForText("Второй Стаб", 10_000));
        app.input("click favorites_button");
        // After the filter is switched on, the fixed 2 s wait lets the list redraw before absent
        // channels are checked.
        app.settle(2_000);
        assertTrue(app.texts().contains("Канал Один"));
        assertFalse(app.texts().contains("Второй Стаб"));
        // A second click turns the filter off and brings back the full genre list.
        app.input("click favorites_button");
        assertTrue(app.waitForText("Второй Стаб", 10_000));
    }

    @Test
    public void theSearchDialogFiltersTheListByWhatIsTypedAndOk() throws Exception {
        FixesSession.openGenre(app, 1, "Общие");
        assertTrue(app.waitForText("Второй Стаб", 10_000));
        // In this genre browser the settings button opens the search dialog.
        app.input("click settings_button");
        assertTrue(app.waitForScreen("SearchDialogFragment", 5_000));
        app.type("Втор");
        // ENTER reaches the dialog on its press and again on its release.
        app.input("key ENTER");
        assertTrue(app.waitForScreen("TvChannelShowLiveSelectFragment", 5_000));
        app.settle(1_000);
        assertTrue(app.texts().contains("Второй Стаб"));
        assertFalse(app.texts().contains("Канал Один"));
        // The next query searches the whole genre again, not what the last one left.
        app.input("click settings_button");
        assertTrue(app.waitForScreen("SearchDialogFragment", 5_000));
        app.type("Один");
        app.input("key ENTER");
        assertTrue(app.waitForText("Канал Один", 10_000));
        assertFalse(app.texts().contains("Второй Стаб"));
        app.input("click settings_button");
        assertTrue(app.waitForScreen("SearchDialogFragment", 5_000));
        // ENTER with nothing typed restores the whole genre.
        app.input("key ENTER");
        assertTrue(app.waitForText("Второй Стаб", 10_000));
    }

    @Test
    public void theAdultSessionOfOneRightPinSparesTheNextAsk() throws Exception {
        FixesSession.openGenre(app, 7, "Взрослые 18+");
        assertTrue(app.waitForText("Ночной XXX", 10_000));
        app.input("long DPAD_CENTER");
        assertTrue(app.waitForScreen("PasswordDialogFragment", 10_000));
        // "0000" is the PIN accepted by the backend; the phone tests show "1234" being refused.
        app.input("click tvAdultPinInput"); app.type("0000");
        app.input("click passwordOkButton");
        assertTrue(app.waitForScreen("TvChannelShowLivePlayerFragment", 10_000));
        app.input("click Назад");
        assertTrue(app.waitForScreen("TvChannelShowLiveSelectFragment", 10_000));
        assertTrue(app.waitForText("Ночной XXX", 10_000));
        app.settle(1_000);
        // This second long press must reach the player directly, with no PIN dialog. The next
        // check confirms that the adult channel, not another one, is playing.
        app.input("long DPAD_CENTER");
        assertTrue(app.waitForScreen("TvChannelShowLivePlayerFragment", 10_000));
        assertEquals("Ночной XXX", FixesSession.playingChannel(app));
    }

    /**
     * Polls the player's current channel every 200 ms for up to 10 s of wall-clock time. While no
     * player fragment exists the name is null and never matches. A timeout returns false, so the
     * caller's assertion is what fails.
     */
    private boolean waitForChannel(String name) throws Exception {
        long end = System.currentTimeMillis() + 10_000;
        while (System.currentTimeMillis() < end) {
            if (name.equals(FixesSession.playingChannel(app))) return true;
            app.settle(200);
        }
        return false;
    }
}
