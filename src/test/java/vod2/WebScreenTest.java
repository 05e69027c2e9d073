package vod2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.webkit.WebView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.Config;

import com.ixvoro.iptv.presentation.activities.MainActivity;
import com.ixvoro.iptv.presentation.fragments.hdrezka.HDrezkaJSBridge;
import com.ixvoro.iptv.presentation.fragments.hdrezka.HDrezkaWebViewFragment;

import run.AppDriver;
import run.HostRunner;
import run.StartApp;

/**
 * The web screen: the page the remote configuration names, and its JavaScript bridge (AndroidJS).
 * Robolectric's WebView runs no script, so the bridge's methods are called as the page calls them.
 */
@RunWith(HostRunner.class)
@Config(qualifiers = StartApp.TV)
public class WebScreenTest {
    private final Vod2App vod = new Vod2App();

    @After
    public void finish() {
        vod.app.finish();
    }

    /** Opens the web screen as the HDREZKA menu item does, and hands back the page's bridge. */
    private HDrezkaJSBridge openWebScreen() {
        ((MainActivity) vod.app.activity()).openScreen(new HDrezkaWebViewFragment(), true);
        vod.expectScreen("HDrezkaWebViewFragment", 10_000);
        WebView page = (WebView) vod.app.find("hdrezkaWebView");
        // The remote configuration names no other page here: the coded default, pointed at the stand-in.
        assertEquals(HDrezkaWebViewFragment.Companion.pageUrl(), shadowOf(page).getLastLoadedUrl());
        assertTrue(shadowOf(page).getLastLoadedUrl().startsWith(AppDriver.backendUrl + "/"));
        return (HDrezkaJSBridge) shadowOf(page).getJavascriptInterface("AndroidJS");
    }

    /** The page's request(): httpReq, then getResp until the answer is there. */
    private String fetch(HDrezkaJSBridge bridge, String url, int id) {
        bridge.httpReq("{\"url\":\"" + url + "\",\"headers\":{\"Accept\":\"application/json\"}}", id);
        long end = System.currentTimeMillis() + 10_000;
        String body = "";
        while (body.isEmpty() && System.currentTimeMillis() < end) {
            vod.app.settle(100);
            body = bridge.getResp(id);
        }
        return body;
    }

    /** Leaves the player through its exit dialog, back to the page, and the page with BACK. */
    private void leave() {
        vod.app.input("key BACK");
        vod.expectScreen("AlterexExitConfirmDialogFragment", 5_000);
        vod.app.input("click alterexExitConfirmButton");
        vod.expectScreen("HDrezkaWebViewFragment", 10_000);
        vod.app.input("key BACK");
        vod.expectScreen("StartupFragment", 10_000);
    }

    @Test
    public void thePageFetchesThroughTheBridgeAndAPlayAnswerStartsThePlayer() throws Exception {
        vod.login("demo", "demo123");
        HDrezkaJSBridge bridge = openWebScreen();
        String catalogue = fetch(bridge, AppDriver.backendUrl + "/lampa/catalog.json", 1);
        assertTrue(catalogue, catalogue.contains("Королевство драконов"));
        // The page asks for a film's play answer ({"method":"play","url":"….m3u8"}), a direct
        // stream: the app plays it itself (also on a second visit after a film: a fresh page).
        fetch(bridge, AppDriver.backendUrl + "/lampa/play?id=1008", 2);
        vod.expectScreen("AlterexMoviePlayerFragment", 10_000);
        vod.expectText("Королевство драконов", 2_000);
        assertTrue(vod.waitForPlayed(1, 15_000) >= 1);
        leave();
    }

    @Test
    public void aLinkOfOurOwnChannelsGetsTheTokensPinnedSuffix() throws Exception {
        vod.login("pinned", "pinned123");
        HDrezkaJSBridge bridge = openWebScreen();
        // The page opens one of our channels with the user's bare token: it plays with the suffix
        // our channel list pins to that token.
        bridge.openPlayer(AppDriver.backendUrl + "/hls/101/master.m3u8?token=pinned-token-3d2e70", "{\"title\":\"Канал Один\"}");
        vod.expectScreen("AlterexMoviePlayerFragment", 10_000);
        assertEquals(AppDriver.backendUrl + "/hls/101/master.m3u8?token=pinned-token-3d2e70~tv2",
                vod.top().requireArguments().getString("EXTRA_URL"));
        vod.expectText("Канал Один", 2_000);
        leave();
    }
}
