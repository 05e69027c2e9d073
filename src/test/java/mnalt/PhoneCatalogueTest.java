package mnalt;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;

import com.ixvoro.iptv.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.Config;

import run.AppDriver;
import run.HostRunner;
import run.Session;

/** On a phone with the new UI on, the rail's «Видеотека» opens the touch catalogue: the stub's films in a grid, a tap opens a film. */
@RunWith(HostRunner.class)
@Config(qualifiers = "w360dp-h640dp-normal-port")
public class PhoneCatalogueTest {
    private final AppDriver app = new AppDriver();

    @After
    public void finish() {
        app.finish();
    }

    @Test
    public void theRailsCatalogueShowsTheStubsFilmsInTheTouchGridAndATapOpensTheFilm() throws Exception {
        app.launch();
        Session.login(app, "demo", "demo123");
        // The new UI is switched on in the settings: «Новый интерфейс» → «Включено»; the app starts over.
        // The settings tile is the menu's last: the menu is scrolled to it first.
        app.settle(1_000);
        for (int i = 0; i < 5 && !app.texts().contains("Настройки"); i++) app.input("key DPAD_RIGHT");
        assertTrue(app.describe(), app.waitForText("Настройки", 10_000));
        app.input("click Настройки");
        assertTrue(app.describe(), Session.waitFor(app, "SettingsDialogFragment", 10_000));
        for (int i = 0; i < 12 && !app.texts().contains("Новый интерфейс"); i++) app.input("key DPAD_DOWN");
        app.input("click Новый интерфейс");
        assertTrue(app.describe(), Session.waitFor(app, "NewUiSwitchDialogFragment", 5_000));
        app.input("click Включено");
        Session.putOffUpdate(app);
        assertTrue(app.describe(), Session.waitFor(app, "NewUiHomeFragment", 15_000));

        // «Видеотека» of the rail (the home's row has the same title).
        java.util.ArrayList<View> railItems = new java.util.ArrayList<>();
        app.activity().findViewById(R.id.newuiRail).findViewsWithText(railItems, "Видеотека", View.FIND_VIEWS_WITH_TEXT);
        View railItem = railItems.get(0);
        while (!railItem.isClickable() && railItem.getParent() instanceof View) railItem = (View) railItem.getParent();
        railItem.performClick();
        app.settle(1_000);
        assertTrue(app.describe(), Session.waitFor(app, "MobileNewUiAlterexFragment", 10_000));
        assertTrue(app.describe(), app.waitForText("Весёлые каникулы", 15_000));
        ViewGroup grid = app.activity().findViewById(R.id.m_newui_alterex_grid);
        assertTrue(grid.getChildCount() > 1);
        // With cards in the grid the «nothing here» note is hidden.
        assertEquals(View.GONE, app.activity().findViewById(R.id.m_newui_alterex_empty).getVisibility());

        View card = null;
        for (int i = 0; i < grid.getChildCount() && card == null; i++) {
            java.util.ArrayList<View> hits = new java.util.ArrayList<>();
            grid.getChildAt(i).findViewsWithText(hits, "Весёлые каникулы", View.FIND_VIEWS_WITH_TEXT);
            if (!hits.isEmpty()) card = grid.getChildAt(i);
        }
        assertTrue("a card shows the film", card != null);
        card.performClick();
        assertTrue(app.describe(), Session.waitFor(app, "NewUiShowDetailsFragment", 10_000));
        assertTrue(app.waitForText("Весёлые каникулы", 5_000));
    }
}
