package ntv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.Config;

import com.ixvoro.iptv.presentation.activities.MainActivity;
import com.ixvoro.iptv.presentation.newui.tv.NewUiTvFragment;

import run.AppDriver;
import run.HostRunner;
import run.Session;
import run.StartApp;

/** The new UI's TV screen: the stub's channels with preview and EPG, genres, dialling, OK plays. */
@RunWith(HostRunner.class)
@Config(qualifiers = StartApp.TV)
public class NewUiTvScreenTest {
    private final AppDriver app = new AppDriver();

    @Before
    public void start() throws Exception {
        app.launch();
        Session.focusWindow(app);
        Session.login(app, "demo", "demo123");
        // The stub's broadcast messages come shortly after the login: a person closes them first.
        app.waitForScreen("BroadcastMessageDialogFragment", 5_000);
        Session.closeBroadcasts(app);
        // Asked for «Канал Один» (as the home's channel cards and the search ask): the list with its preview.
        ((MainActivity) app.activity()).openScreen(NewUiTvFragment.Companion.newInstance(101, null, false), true);
        assertTrue(app.waitForScreen("NewUiTvFragment", 10_000));
    }

    @After
    public void finish() {
        app.finish();
    }

    /** The previewed channel's guide is listed (whatever programme runs now). */
    private boolean waitForEpg() {
        for (int waited = 0; waited < 25_000; waited += 200) {
            androidx.recyclerview.widget.RecyclerView epg = (androidx.recyclerview.widget.RecyclerView) app.find("newui_tv_epg");
            if (epg.getAdapter() != null && epg.getAdapter().getItemCount() > 0) return true;
            app.settle(200);
            Session.closeBroadcasts(app);
        }
        return false;
    }

    private String shown(String id) {
        return ((TextView) app.find(id)).getText().toString();
    }

    @Test
    public void channelsPreviewEpgGenresDiallingAndOk() {
        // The stub's channels, the first previewed with its guide.
        assertTrue(app.waitForText("Канал Один", 10_000));
        assertTrue(app.waitForText("Мульт Стаб", 5_000));
        assertTrue(waitForEpg());
        assertEquals("Канал Один", shown("newui_tv_info_title"));
        assertEquals("По номеру", shown("newui_top_bar_sort_value"));

        // Digits dial a channel number: 7 previews «Мульт Стаб».
        app.input("key 7");
        app.settle(3_500);
        assertEquals("Мульт Стаб", shown("newui_tv_info_title"));

        // The categories chip opens the genres; «Спорт» leaves only the sport channels.
        ((View) app.find("newui_tv_top_chip_categories_label").getParent()).performClick();
        app.settle(1_000);
        app.input("click Спорт");
        assertTrue(app.waitForText("Спорт HD (+2)", 5_000));
        app.settle(1_000);
        assertFalse(app.texts().contains("Канал Один"));
        assertEquals("Спорт", shown("newui_tv_top_chip_categories_label"));

        // OK on a channel card plays it full screen.
        app.input("key DPAD_DOWN");
        app.input("key DPAD_CENTER");
        assertTrue(app.waitForScreen("TvChannelShowLivePlayerFragment", 10_000));
    }

    @Test
    public void withoutAChannelAskedTheScreenShowsTheChannelRowsByGenreAndACardPlays() {
        ((MainActivity) app.activity()).openScreen(NewUiTvFragment.Companion.newInstance(null, null, false), true);
        // The rows by genre, the adult one first; «Новости» holds «Новости 24».
        for (int waited = 0; waited < 10_000 && !app.find("newui_tv_rows").isShown(); waited += 200) app.settle(200);
        boolean shown = app.waitForText("Новости 24", 10_000);
        assertTrue(app.describe(), shown && app.find("newui_tv_rows").isShown());
        assertFalse(app.find("newui_tv_list").isShown());
        assertTrue(app.texts().contains("Новости"));
        View card = app.find("Новости 24");
        while (!(card.getParent() instanceof androidx.leanback.widget.HorizontalGridView)) card = (View) card.getParent();
        card.performClick();
        assertTrue(app.waitForScreen("TvChannelShowLivePlayerFragment", 10_000));
    }

    @Test
    public void theSortPanelOrdersByNameAndTheStarListsOnlyFavourites() {
        assertTrue(app.waitForText("Канал Один", 10_000));
        app.input("click newui_top_bar_sort_button");
        app.input("click По названию");
        assertEquals("По названию", shown("newui_top_bar_sort_value"));
        androidx.recyclerview.widget.RecyclerView list = (androidx.recyclerview.widget.RecyclerView) app.find("newui_tv_list");
        assertEquals("Второй Стаб", ((TextView) list.getChildAt(0).findViewById(com.ixvoro.iptv.R.id.ntv_card_name)).getText().toString());
        // No channel is a favourite yet: the star's list is empty.
        app.input("click newui_top_bar_favorite_button");
        assertEquals("Избранное", shown("newui_top_bar_sort_value"));
        assertEquals(0, list.getAdapter().getItemCount());
    }

    @Test
    public void archiveButtonOpensTheChannelsArchiveAndAProgrammePlays() {
        assertTrue(app.waitForText("Канал Один", 10_000));
        app.input("click Архив");
        assertTrue(app.waitForScreen("NewUiArchiveFragment", 10_000));
        // The previewed channel's archive: its dates and today's programmes.
        assertTrue(app.waitForText("Доброе утро", 10_000));
        assertEquals("Канал Один", shown("newui_archive_channel"));
        // Yesterday (all of it recorded), its first programme.
        app.input("key DPAD_UP");
        app.input("key DPAD_RIGHT");
        app.input("key DPAD_CENTER");
        assertTrue(app.waitForScreen("TvChannelShowArchivePlayerFragment", 10_000));
    }

    @Test
    public void anAdultChannelIsNotPreviewedAndAsksForThePasswordOnOk() {
        assertTrue(app.waitForText("Канал Один", 10_000));
        // Dialling 9 selects «Ночной XXX» (18+): no preview while the adult session is closed.
        app.input("key 9");
        app.settle(3_500);
        assertEquals("Ночной XXX", shown("newui_tv_info_title"));
        assertEquals("Канал 18+: превью после ввода пароля", shown("newui_tv_preview_stub"));
        app.input("key DPAD_CENTER");
        assertTrue(app.waitForScreen("NewUiAdultPasswordDialogFragment", 10_000));
        // The parental password (0000 until changed) plays it.
        app.input("click newuiDialog_Password"); app.type("0000");
        app.input("click NewUiAdultPasswordDialog_okButton");
        assertTrue(app.waitForScreen("TvChannelShowLivePlayerFragment", 10_000));
    }
}
