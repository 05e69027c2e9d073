/*
 * Walks the new UI's search, account and settings screens as a user would. Each test starts the
 * app in the TV configuration, logs in through the NewUi helper and closes the broadcast dialogs.
 * It then clicks a rail entry by its visible label and waits with Session.waitFor. That wait polls
 * the top screen every 200 ms and closes any broadcast dialog that appears in the meantime.
 * Assertions pass app.describe() as their message, so a failure reports the driver's view of the
 * screen.
 */
package nhome;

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
import run.Session;
import run.StartApp;

/** The new UI's search, account and settings screens, reached from the rail. */
@RunWith(HostRunner.class)
@Config(qualifiers = StartApp.TV)
public class NewUiScreensTest {
    private final AppDriver app = new AppDriver();

    @Before
    public void start() throws Exception {
        app.launch();
    }

    @After
    public void finish() {
        app.finish();
    }

    @Test
    public void searchFindsChannelsByNameAndOpensTheOneChosen() {
        NewUi.loginAndSwitchOn(app, "demo", "demo123");
        // Clicks on the top broadcast dialog's close button while one is on top, at most ten
        // times, so that the following click reaches the rail.
        Session.closeBroadcasts(app);
        app.input("click Поиск");
        assertTrue(app.describe(), Session.waitFor(app, "NewUiSearchFragment", 10_000));
        // An empty query shows no channel.
        app.settle(2_000);
        // The 2 s settle comes first so that a result delivered late would still show up here.
        // Checking at once would pass even if the list filled in afterwards.
        assertFalse(app.describe(), app.texts().contains("Новости 24"));
        app.type("спорт");
        // The lowercase query «спорт» matches «Спорт HD», so the match ignores case. Both the
        // labelled form with «(+2)» and the plain name must appear, while the news channel must
        // not.
        assertTrue(app.describe(), app.waitForText("Спорт HD (+2)", 10_000));
        assertTrue(app.texts().contains("Спорт HD"));
        assertFalse(app.describe(), app.texts().contains("Новости 24"));
        app.type("нет такого");
        // A query that matches nothing shows the «Ничего не найдено» message instead of a list.
        assertTrue(app.describe(), app.waitForText("Ничего не найдено", 5_000));
        app.type("новости");
        assertTrue(app.describe(), app.waitForText("Новости 24", 5_000));
        // Clicking a result by its text opens that channel on the TV screen.
        app.input("click Новости 24");
        assertTrue(app.describe(), Session.waitFor(app, "NewUiTvFragment", 10_000));
    }

    @Test
    public void keysTypedWhileTheRailHasTheFocusGoToTheSearchField() {
        NewUi.loginAndSwitchOn(app, "demo", "demo123");
        Session.closeBroadcasts(app);
        app.input("click Поиск");
        assertTrue(Session.waitFor(app, "NewUiSearchFragment", 10_000));
        app.input("key DPAD_LEFT");
        app.input("key 2");
        app.input("key 4");
        assertTrue(app.describe(), app.waitForText("Новости 24", 5_000));
    }

    @Test
    public void theAccountShowsTheServersAccountRows() {
        // Logs in with a token instead of a user and password, to reach the account data tied to
        // that login.
        NewUi.tokenLoginAndSwitchOn(app, "demo-token-7f3a9c");
        Session.closeBroadcasts(app);
        app.input("click Аккаунт");
        assertTrue(app.describe(), Session.waitFor(app, "NewUiAccountFragment", 10_000));
        assertTrue(app.describe(), app.waitForText("100234", 10_000));
        assertTrue(app.texts().contains("Активен"));
        // The «Лицевой счёт» label must occur exactly once, so a duplicated account row fails the
        // test.
        assertEquals(1, app.texts().stream().filter("Лицевой счёт"::equals).count());
    }

    @Test
    public void settingsRunTheNetworkCheckAndSayNoPortalListExists() {
        NewUi.loginAndSwitchOn(app, "demo", "demo123");
        Session.closeBroadcasts(app);
        app.input("click Настройки");
        assertTrue(app.describe(), Session.waitFor(app, "NewUiSettingsFragment", 10_000));
        app.input("click Выбор портала");
        // Choosing «Выбор портала» only shows a message saying it is unavailable; no portal list
        // opens.
        assertTrue(app.describe(), app.waitForText("Выбор портала недоступен", 5_000));
        app.input("click Состояние сети");
        assertTrue(app.describe(), Session.waitFor(app, "NewUiConnCheckDialogFragment", 5_000));
        app.input("click Проверить");
        // The connection check gets 40 s, the longest wait in this file, before its completion
        // text must appear.
        assertTrue(app.describe(), app.waitForText("Проверка соединения завершена", 40_000));
        assertTrue(app.describe(), app.waitForText("Каналы: в порядке", 5_000));
        app.input("click Закрыть");
        assertTrue(app.describe(), Session.waitFor(app, "NewUiSettingsFragment", 5_000));
    }
}
