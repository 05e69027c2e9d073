package mob;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.media3.ui.PlayerView;

import com.ixvoro.iptv.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.Config;

import run.AppDriver;
import run.HostRunner;
import run.Session;

/** On a phone the screens the main menu opens are shown by their touch twins, driven by taps. */
@RunWith(HostRunner.class)
@Config(qualifiers = PhoneScreensTest.PHONE)
public class PhoneScreensTest {
    static final String PHONE = "w360dp-h640dp-normal-port";
    private final AppDriver app = new AppDriver();

    @Before
    public void start() throws Exception {
        app.launch();
        assertTrue(app.waitForScreen("NewAuthorizationFragment", 10_000));
    }

    /** Logs in with the stub's demo account, by login and password or (token) by its token. */
    private void logIn(boolean token) {
        if (token) Session.tokenLogin(app, "demo-token-7f3a9c");
        else Session.login(app, "demo", "demo123");
        assertTrue(app.waitForText("Видеотека", 10_000));
        app.settle(1_000);
    }

    @After
    public void finish() {
        app.finish();
    }

    @Test
    public void aTvGenreOpensTheTouchLiveScreenWhereATapSelectsAChannelAndBackLeaves() {
        logIn(false);
        openGenre("ТВ", "Видеотека", "Общие");
        assertTrue(app.waitForScreen("MobileTvChannelShowLiveSelectFragment", 10_000));
        assertTrue(app.waitForText("Канал Один", 10_000));
        assertTrue(app.waitForText("Программа:", 10_000));
        // The first channel is selected; a tap on another one only moves the selection and its guide.
        String before = text(R.id.m_live_program_title);
        tapRow("Второй Стаб");
        assertEquals("MobileTvChannelShowLiveSelectFragment", app.topScreen());
        assertTrue(waitUntilChanged(R.id.m_live_program_title, before));
        app.input("key BACK");
        assertTrue(app.waitForScreen("StartupFragment", 10_000));
    }

    /** The stub's daily schedule of «Второй Стаб» (stubs/data/epg.json), in Moscow time. */
    private static String programmeOnAirOfChannelTwo() {
        String[][] slots = {{"00:00", "Ночной эфир"}, {"06:00", "Утро"}, {"10:00", "О самом главном"}, {"14:00", "Вести"},
                {"14:30", "Сериал «Тайны следствия»"}, {"20:00", "Вести"}, {"21:00", "Вечер с ведущим"}};
        String now = java.time.LocalTime.now(java.time.ZoneId.of("Europe/Moscow")).toString();
        String title = slots[0][1];
        for (String[] slot : slots) if (slot[0].compareTo(now) <= 0) title = slot[1];
        return title;
    }

    @Test
    public void aTapOnTheSelectedChannelPlaysIt() {
        logIn(false);
        openGenre("ТВ", "Видеотека", "Общие");
        assertTrue(app.waitForText("Второй Стаб", 10_000));
        tapRow("Второй Стаб");
        tapRow("Второй Стаб");
        assertTrue(app.waitForScreen("TvChannelShowLivePlayerFragment", 10_000));
        assertTrue(app.waitForText(programmeOnAirOfChannelTwo(), 10_000));
    }

    @Test
    public void anAdultTvGenreAsksThePinFirstAndItsSessionLetsAChannelPlay() {
        logIn(false);
        // Without the PIN the genre is left.
        openGenre("ТВ", "Видеотека", "Взрослые 18+");
        assertTrue(app.waitForScreen("PasswordDialogFragment", 10_000));
        app.input("click Отмена");
        assertTrue(app.waitForScreen("StartupFragment", 10_000));
        // A wrong PIN keeps asking; the right one shows the genre's channels.
        openGenre("ТВ", "Видеотека", "Взрослые 18+");
        assertTrue(app.waitForScreen("PasswordDialogFragment", 10_000));
        app.input("click tvAdultPinInput"); app.type("1234");
        app.input("click passwordOkButton");
        assertEquals("PasswordDialogFragment", app.topScreen());
        app.input("click tvAdultPinInput"); app.type("0000");
        app.input("click passwordOkButton");
        assertTrue(app.waitForScreen("MobileTvChannelShowLiveSelectFragment", 10_000));
        assertTrue(app.waitForText("Ночной XXX", 10_000));
        // The PIN opened the adult session: a channel plays without asking again.
        // (The programme panel shows an adult channel's name too: the tap goes to the list's row.)
        tapRow("Эротика Стаб");
        tapRow("Эротика Стаб");
        assertTrue(app.waitForScreen("TvChannelShowLivePlayerFragment", 10_000));
    }

    @Test
    public void theAdultSessionSparesThePinOfAnAdultFilm() {
        logIn(false);
        // The genre's PIN opens the adult session: the adult film plays without asking it again.
        openGenre("Видеотека", "ТВ", "Эротика (XXX)");
        assertTrue(app.waitForScreen("PasswordDialogFragment", 10_000));
        app.input("click tvAdultPinInput"); app.type("0000");
        app.input("click passwordOkButton");
        assertTrue(app.waitForScreen("MobileAlterexShowSelectFragment", 10_000));
        assertTrue(app.waitForText("Ночные страсти", 10_000));
        tap("Ночные страсти");
        assertTrue(app.waitForScreen("AlterexMoviePlayerFragment", 15_000));
    }

    @Test
    public void aRecordedProgrammeOfTheGuideOpensTheArchivePlayer() {
        logIn(false);
        openGenre("ТВ", "Видеотека", "Общие");
        assertTrue(app.waitForScreen("MobileTvChannelShowLiveSelectFragment", 10_000));
        assertTrue(app.waitForText("REC", 10_000));
        tap("REC");
        assertTrue(app.waitForScreen("TvChannelShowArchivePlayerFragment", 10_000));
        // «Звук» lists the stream's audio tracks; the one picked is the one the player plays.
        app.input("click Звук");
        assertTrue(app.waitForScreen("PlayerAudioTrackSelectDialog", 5_000));
        ListView tracks = (ListView) app.find("player_track_list");
        tracks.performItemClick(tracks.getChildAt(0), 0, 0);
        app.settle(1_000);
        assertFalse(((PlayerView) app.find("exo_player_player_view")).getPlayer().getTrackSelectionParameters().overrides.isEmpty());
        // BACK returns to the channel list the archive was opened from.
        app.input("key BACK");
        assertTrue(app.waitForScreen("MobileTvChannelShowLiveSelectFragment", 10_000));
    }

    @Test
    public void aVideoGenreOpensTheTouchMovieListAndARowPlaysTheMovie() {
        logIn(false);
        openGenre("Видеотека", "ТВ", "Боевик");
        assertTrue(app.waitForScreen("MobileAlterexShowSelectFragment", 10_000));
        assertTrue(app.waitForText("Последний рубеж", 10_000));
        tap("Последний рубеж");
        assertTrue(app.waitForScreen("AlterexMoviePlayerFragment", 15_000));
    }

    @Test
    public void aStartCategoryOpensItsTouchListOfFilms() {
        // START answers only to the account's token: the account logs in by token.
        logIn(true);
        openGenre("Видеотека", "ТВ", "START");
        app.input("click START");
        assertTrue(app.waitForText("Комедии", 10_000));
        app.input("click Комедии");
        assertTrue(app.waitForScreen("MobileStartAlterexShowSelectFragment", 10_000));
        assertTrue(app.waitForText("КОМЕДИИ", 10_000));
        assertTrue(app.waitForText("Смешные люди", 10_000));
        System.out.println("START-TEXTS " + app.describe());
    }

    /**
     * Opens a genre of a menu tile as a finger does: a tile shows its genres when it takes the
     * focus. The menu refuses focus for 200 ms after it resumes (Robolectric's clock moves only as
     * the test idles), so the first tile can hold the focus with its list shut; then the other tile
     * is touched first, as a person would.
     */
    private void openGenre(String tile, String otherTile, String genre) {
        click(tile);
        if (!app.waitForText(genre, 3_000)) {
            click(otherTile);
            click(tile);
        }
        assertTrue(genre, app.waitForText(genre, 10_000));
        if (!genre.equals("START")) app.input("click " + genre);
    }

    private void click(String text) {
        assertTrue(text, app.waitForText(text, 10_000));
        app.input("click " + text);
    }

    /** A tap lands on the row that holds the text, as a finger would. */
    private void tap(String text) {
        View v = app.find(text);
        while (!v.isClickable() && v.getParent() instanceof View) v = (View) v.getParent();
        v.performClick();
        app.settle(1_000);
    }

    /** A tap on the channel list's row that shows the text. */
    private void tapRow(String text) {
        android.view.ViewGroup list = app.activity().findViewById(R.id.m_live_channels);
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            java.util.ArrayList<View> hits = new java.util.ArrayList<>();
            row.findViewsWithText(hits, text, View.FIND_VIEWS_WITH_TEXT);
            if (!hits.isEmpty()) {
                row.performClick();
                app.settle(1_000);
                return;
            }
        }
        throw new AssertionError("no row shows " + text);
    }

    private String text(int id) {
        return String.valueOf(((TextView) app.activity().findViewById(id)).getText());
    }

    private boolean waitUntilChanged(int id, String before) {
        for (int i = 0; i < 50; i++) {
            if (!before.equals(text(id))) return true;
            app.settle(200);
        }
        assertNotEquals(before, text(id));
        return false;
    }
}
