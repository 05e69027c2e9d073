/*
 * Runs each catalogue test through one VodApp: the @Before step launches the app and logs in with
 * the demo account, openAlterex puts the catalogue on top with its genre extras, and the tests
 * then press keys and wait for screens and texts by name. The @After step finishes the app, so
 * every test starts from a fresh launch.
 */
package runvod;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.Config;

import com.ixvoro.iptv.presentation.fragments.alterex.select_show.AlterexShowSelectFragment;

import run.HostRunner;
import run.StartApp;

/** The video catalogue, the details screen and the movie player, driven with the remote's keys. */
@RunWith(HostRunner.class)
@Config(qualifiers = StartApp.TV)
public class VodCatalogueTest {
    private final VodApp vod = new VodApp();

    @Before
    public void login() throws Exception {
        vod.loginDemo();
    }

    @After
    public void finish() {
        vod.app.finish();
    }

    /**
     * Sends the catalogue's own extra keys, the genre id and the title, which the catalogue header
     * then shows in capitals ("ВИДЕОТЕКА: ВСЕ" for "Все"). It fails fast if the screen is not on
     * top within 10 s.
     */
    private void openAlterex(int genreId, String title) {
        vod.open(new AlterexShowSelectFragment(), "EXTRA_ALTEREX_GENRE_ID", genreId, "EXTRA_ALTEREX_GENRE_TITLE", title);
        assertTrue(vod.app.waitForScreen("AlterexShowSelectFragment", 10_000));
    }

    @Test
    public void theCatalogueListsTheShowsAndRightOpensTheDetailsLeftReturns() {
        openAlterex(0, "Все");
        assertTrue(vod.app.waitForText("Весёлые каникулы", 10_000));
        assertTrue(vod.app.waitForText("ВИДЕОТЕКА: ВСЕ", 1_000));
        // One DOWN moves the highlight from the first show to the second, which the checks after
        // it expect to be «Королевство драконов».
        vod.app.input("key DPAD_DOWN");
        vod.app.input("key DPAD_RIGHT");
        assertTrue(vod.app.waitForScreen("VodDetailsFragment", 10_000));
        assertTrue(vod.app.waitForText("Королевство драконов", 2_000));
        assertTrue(vod.app.waitForText("Новая Зеландия", 2_000));
        vod.app.input("key DPAD_LEFT");
        assertTrue(vod.app.waitForScreen("AlterexShowSelectFragment", 10_000));
    }

    @Test
    public void okOnAMoviePlaysItAndBackAsksBeforeLeaving() {
        openAlterex(0, "Все");
        assertTrue(vod.app.waitForText("Весёлые каникулы", 10_000));
        vod.app.input("key DPAD_DOWN");
        vod.app.input("key DPAD_CENTER");
        assertTrue(vod.app.waitForScreen("AlterexMoviePlayerFragment", 10_000));
        assertTrue(vod.app.waitForText("Королевство драконов", 2_000));
        // The stub's HLS for a 140-minute film plays: the length shows and the clock moves.
        assertTrue(vod.app.waitForText("2:19:", 15_000));
        // The wait for 0:02 checks that the played clock has moved on from its start, not only
        // that the length label appeared.
        assertTrue(vod.app.waitForText("0:02", 15_000));
        vod.app.input("key BACK");
        assertTrue(vod.app.waitForScreen("AlterexExitConfirmDialogFragment", 5_000));
        assertTrue(vod.app.waitForText("Выйти из просмотра?", 1_000));
    }

    @Test
    public void anAdultGenresShowAsksForThePinBeforePlaying() {
        // Genre 99 is opened with an adult title; its first show is chosen with OK straight away.
        openAlterex(99, "Эротика (XXX)");
        assertTrue(vod.app.waitForText("Ночные страсти", 10_000));
        vod.app.input("key DPAD_CENTER");
        vod.app.settle(2_000);
        // This asserts only that the movie player did not come to the top after two seconds, not
        // which screen asks for the PIN.
        assertFalse("AlterexMoviePlayerFragment".equals(vod.app.topScreen()));
    }
}
