/*
 * Drives the new UI's home as a person would, with each test starting from a fresh launch, a demo
 * login and the new UI switched on. The tests cover several things: that the restart after the
 * switch keeps the login, that BACK from the rail asks before leaving, and that the rail reaches
 * each screen and comes back. They also check that OK or a click on a home card opens the TV
 * screen or a film's details, that a favourite channel replaces the channel row, and that
 * switching back from the new settings restarts into the legacy UI.
 */
package nhome;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.ixvoro.iptv.presentation.activities.MainActivity;
import java.util.List;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.Config;
import run.AppDriver;
import run.HostRunner;
import run.Session;
import run.StartApp;
import uimode.NewUiMode;

/** The look switch, the new UI's home and its rail, driven by a person's keys and clicks. */
@RunWith(HostRunner.class)
@Config(qualifiers = StartApp.TV)
public class NewUiHomeTest {
    private final AppDriver app = new AppDriver();

    @Before
    public void start() throws Exception {
        app.launch();
        // The switch restarts the activity, which is why every test first waits for home text or a
        // screen before acting.
        NewUi.loginAndSwitchOn(app, "demo", "demo123");
    }

    @After
    public void finish() {
        app.finish();
    }

    @Test
    public void theSwitchRestartsIntoTheHomeWithItsSections() {
        assertTrue(NewUiMode.isEnabled(app.activity()));
        // The restart kept the login: the splash went on to the home, not to the login screen.
        assertTrue(app.describe(), app.waitForText("Спорт HD", 10_000));
        assertTrue(app.texts().contains("Каналы"));
        assertTrue(app.texts().contains("Видеотека"));
        assertTrue(app.texts().contains("START"));
        // Back from the home's rail asks to leave, as the legacy menu does.
        Session.closeBroadcasts(app);
        app.input("key BACK");
        assertTrue(app.describe(), app.waitForText("Вы действительно хотите выйти?", 5_000));
        app.input("click Отмена");
        // «Отмена» must leave the home as the top screen, not quit it.
        assertEquals("NewUiHomeFragment", app.topScreen());
    }

    @Test
    public void theRailOpensEachScreenAndComesBackHome() {
        // The rail holds the focus on «Главная» while the home starts.
        assertTrue(app.waitForText("Спорт HD", 10_000));
        Session.closeBroadcasts(app);
        // LEFT moves the focus from the home onto the rail at «Главная»; one DOWN then reaches the
        // item that opens NewUiTvFragment.
        app.input("key DPAD_LEFT");
        app.input("key DPAD_DOWN");
        app.input("key DPAD_CENTER");
        assertTrue(app.describe(), Session.waitFor(app, "NewUiTvFragment", 10_000));
        app.input("click Аккаунт");
        assertTrue(app.describe(), Session.waitFor(app, "NewUiAccountFragment", 10_000));
        app.input("click Настройки");
        assertTrue(app.describe(), Session.waitFor(app, "NewUiSettingsFragment", 10_000));
        app.input("click Поиск");
        assertTrue(app.describe(), Session.waitFor(app, "NewUiSearchFragment", 10_000));
        app.input("click Главная");
        assertTrue(app.describe(), Session.waitFor(app, "NewUiHomeFragment", 10_000));
    }

    @Test
    public void okOnAChannelCardOpensTheTvScreenAndAFilmCardItsDetails() {
        assertTrue(app.waitForText("Спорт HD", 10_000));
        Session.closeBroadcasts(app);
        // From the home's starting focus, RIGHT puts it on a channel card, so OK opens the TV
        // screen.
        app.input("key DPAD_RIGHT");
        app.input("key DPAD_CENTER");
        assertTrue(app.describe(), Session.waitFor(app, "NewUiTvFragment", 10_000));
        app.input("key BACK");
        assertTrue(app.describe(), Session.waitFor(app, "NewUiHomeFragment", 10_000));
        assertTrue(app.waitForText("Спорт HD", 10_000));
        Session.closeBroadcasts(app);
        // The first film of the «Видеотека» row (the films shown rotate).
        List<String> texts = app.texts();
        // The film's title is taken two entries after the row heading «Видеотека», because the
        // film shown changes between runs.
        app.input("click " + texts.get(texts.indexOf("Видеотека") + 2));
        assertTrue(app.describe(), Session.waitFor(app, "NewUiShowDetailsFragment", 10_000));
    }

    @Test
    public void addingAChannelToFavouritesTurnsTheHomesChannelRowIntoFavourites() {
        assertTrue(app.waitForText("Новости 24", 10_000));
        Session.closeBroadcasts(app);
        app.input("longclick Новости 24");
        assertTrue(app.describe(), app.waitForText("Добавить в избранное", 5_000));
        Session.choose(app, "Добавить в избранное");
        // Adding a favourite changes the row's heading; it then lists only the favourite, so
        // «Спорт HD» is gone.
        assertTrue(app.describe(), app.waitForText("Избранные каналы", 10_000));
        assertTrue(app.texts().contains("Новости 24"));
        assertFalse(app.describe(), app.texts().contains("Спорт HD"));
    }

    @Test
    public void switchingBackInTheNewSettingsRestartsIntoTheLegacyMenu() {
        Session.closeBroadcasts(app);
        app.input("click Настройки");
        assertTrue(Session.waitFor(app, "NewUiSettingsFragment", 10_000));
        app.input("click Интерфейс");
        assertTrue(app.describe(), app.waitForText("Прежний интерфейс", 5_000));
        Session.choose(app, "Прежний интерфейс");
        assertTrue(app.describe(), app.waitForText("Применить: Прежний интерфейс?", 5_000));
        app.input("click Да");
        // The update offer after the restart is put off so that startup can go on.
        Session.putOffUpdate(app);
        // A longer wait is used because the whole activity restarts here.
        assertTrue(app.describe(), Session.waitFor(app, "StartupFragment", 15_000));
        assertFalse(NewUiMode.isEnabled(app.activity()));
        // The legacy UI runs in the same MainActivity class, with only the mode flag changed.
        assertEquals(MainActivity.class, app.activity().getClass());
    }
}
