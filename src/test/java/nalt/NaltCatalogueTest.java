package nalt;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.ixvoro.iptv.presentation.activities.MainActivity;
import com.ixvoro.iptv.presentation.newui.alterex.AlterexCardsAdapter;
import com.ixvoro.iptv.presentation.newui.alterex.NewUiAlterexFragment;
import com.ixvoro.iptv.presentation.newui.alterex.NewUiAlterexGridView;
import com.ixvoro.iptv.presentation.newui.alterex.NewUiAlterexSource;

import gridmodel.GridCard;

import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.Config;

import run.AppDriver;
import run.HostRunner;
import run.Session;
import run.StartApp;

/** The new UI's catalogue as a viewer drives it: the stub's films, the sort panel, OK on a card → details. */
@RunWith(HostRunner.class)
@Config(qualifiers = StartApp.TV)
public class NaltCatalogueTest {
    private final AppDriver app = new AppDriver();

    @After
    public void finish() {
        app.finish();
    }

    @Test
    public void theCatalogueShowsTheStubsFilmsSortsByRatingAndOpensDetails() throws Exception {
        loginDemo();
        ((MainActivity) app.activity()).openScreen(NewUiAlterexFragment.newInstance(NewUiAlterexSource.VOD), true);
        assertTrue(Session.waitFor(app, "NewUiAlterexFragment", 10_000));
        // Newest first: the stub's catalogue with its genre chips.
        assertTrue(app.waitForText("Весёлые каникулы", 10_000));
        assertTrue(app.texts().contains("Детектив"));
        assertEquals("Весёлые каникулы", cards().get(0).getTitle());
        assertTrue(cards().size() > 10);

        // Up from the first row to the chips, up to the sort button; OK opens the sort panel.
        key("DPAD_UP"); key("DPAD_UP"); key("DPAD_CENTER");
        assertEquals(View.VISIBLE, app.find("newui_alterex_sort_panel").getVisibility());
        // The second row is «По рейтингу».
        key("DPAD_DOWN"); key("DPAD_CENTER");
        assertEquals(View.GONE, app.find("newui_alterex_sort_panel").getVisibility());
        assertTrue(app.waitForText("По рейтингу", 5_000));
        long end = System.currentTimeMillis() + 10_000;
        while (!byRating(cards()) && System.currentTimeMillis() < end) app.settle(200);
        assertTrue("cards sorted by rating", byRating(cards()));
        String best = cards().get(0).getTitle();

        // Down to the chips, down to the grid; OK on the first card opens its details.
        key("DPAD_DOWN"); key("DPAD_DOWN"); key("DPAD_CENTER");
        assertTrue(Session.waitFor(app, "NewUiShowDetailsFragment", 10_000));
        assertTrue(app.waitForText(best, 5_000));
    }

    private List<GridCard> cards() {
        return ((AlterexCardsAdapter) ((NewUiAlterexGridView) app.find("newui_alterex_grid")).getAdapter()).getCards();
    }

    private static boolean byRating(List<GridCard> cards) {
        if (cards.size() < 2) return false;
        for (int i = 1; i < cards.size(); i++) if (cards.get(i - 1).getRating() < cards.get(i).getRating()) return false;
        return true;
    }

    /** A remote key; a broadcast message the stub sends meanwhile is closed first. */
    private void key(String name) {
        Session.closeBroadcasts(app);
        app.input("key " + name);
    }

    private void loginDemo() throws Exception {
        app.launch();
        Session.login(app, "demo", "demo123");
        // The stub's broadcast messages come shortly after the login.
        app.waitForScreen("BroadcastMessageDialogFragment", 5_000);
        Session.closeBroadcasts(app);
        Session.focusWindow(app);
    }
}
