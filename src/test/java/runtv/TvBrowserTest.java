package runtv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import run.AppDriver;
import run.HostRunner;
import run.StartApp;

/** The TV channel browser of a genre and the full-screen live player it opens. */
@RunWith(HostRunner.class)
@Config(qualifiers = StartApp.TV)
public class TvBrowserTest {
    private final AppDriver app = new AppDriver();

    @Before
    public void start() throws Exception {
        app.launch();
        TvSession.loginAndOpenGenre(app, 1, "Общие");
    }

    @After
    public void finish() {
        app.finish();
    }

    @Test
    public void theGenresChannelsAndTheSelectedChannelsEpgShow() {
        assertTrue(app.waitForText("Канал Один", 10_000));
        assertTrue(app.waitForText("Второй Стаб", 5_000));
        assertTrue(app.waitForText("Доброе утро", 10_000));
        // DOWN selects the next channel: its own day of programmes replaces the first one's.
        app.input("key DPAD_DOWN");
        assertTrue(app.waitForText("О самом главном", 10_000));
        // LEFT on the list offers the sort orders.
        app.input("key DPAD_LEFT");
        assertTrue(app.waitForText("По названию", 5_000));
        assertTrue(app.texts().contains("По номеру"));
    }

    @Test
    public void aLongOkOpensTheLivePlayerOnTheChannelsCurrentProgramme() {
        assertTrue(app.waitForText("Канал Один", 10_000));
        app.input("long DPAD_CENTER");
        assertTrue(app.waitForScreen("TvChannelShowLivePlayerFragment", 10_000));
        assertTrue(app.waitForText(currentProgrammeOfChannelOne(), 5_000));
        assertEquals("TvChannelShowLivePlayerFragment", app.topScreen());
    }

    /** The stub's daily schedule of Канал Один (stubs/data/epg.json), in Moscow time. */
    private static String currentProgrammeOfChannelOne() {
        String[][] slots = {{"00:00", "Ночные новости"}, {"01:00", "Художественный фильм"}, {"05:00", "Доброе утро"},
                {"09:00", "Новости"}, {"09:30", "Жить здорово"}, {"12:00", "Новости"}, {"12:30", "Сериал «Дом у реки»"},
                {"15:00", "Время покажет"}, {"18:00", "Вечерние новости"}, {"19:00", "Поле чудес"}, {"21:00", "Время"},
                {"22:00", "Вечерний фильм"}};
        String now = java.time.LocalTime.now(java.time.ZoneId.of("Europe/Moscow")).toString();
        String title = slots[0][1];
        for (String[] slot : slots) if (slot[0].compareTo(now) <= 0) title = slot[1];
        return title;
    }

    @Test
    public void aLongUpOpensTheGuideWithItsDaysAndBackReturnsToTheBrowser() {
        assertTrue(app.waitForText("Канал Один", 10_000));
        // The key's first press acts at once: UP on the first row wraps to the last channel,
        // whose guide the long press then opens.
        app.input("long DPAD_UP");
        assertTrue(app.waitForScreen("TvChannelShowArchiveSelectFragment", 10_000));
        assertTrue(app.waitForText("ВТОРОЙ СТАБ", 5_000));
        assertTrue(app.waitForText("О самом главном", 5_000));
        String today = new java.text.SimpleDateFormat("dd.MM", java.util.Locale.US).format(new java.util.Date());
        assertTrue(app.texts().stream().anyMatch(t -> t.endsWith(today)));
        // DOWN picks tomorrow; its first programme has not aired: the player refuses it and the guide stays.
        app.input("key DPAD_DOWN"); app.input("key DPAD_CENTER"); app.input("key DPAD_CENTER");
        assertTrue(app.waitForScreen("TvChannelShowArchiveSelectFragment", 5_000) && "Программа еще не доступна для просмотра".equals(ShadowToast.getTextOfLatestToast()));
        app.input("key BACK");
        assertTrue(app.waitForScreen("TvChannelShowLiveSelectFragment", 10_000));
    }
}
