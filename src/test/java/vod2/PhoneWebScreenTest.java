package vod2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.res.Configuration;
import android.webkit.WebView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import com.ixvoro.iptv.presentation.activities.MainActivity;
import com.ixvoro.iptv.presentation.fragments.hdrezka.HDrezkaWebViewFragment;

import run.AppDriver;
import run.HostRunner;

/** On a phone the web screen's page outlives a rotation: the same WebView, its page and its bridge. */
@RunWith(HostRunner.class)
@Config(qualifiers = "w360dp-h640dp-normal-port")
public class PhoneWebScreenTest {
    private final Vod2App vod = new Vod2App();

    @After
    public void finish() {
        vod.app.finish();
    }

    @Test
    public void theWebPageStaysAcrossARotation() throws Exception {
        vod.login("demo", "demo123");
        ((MainActivity) vod.app.activity()).openScreen(new HDrezkaWebViewFragment(), true);
        vod.expectScreen("HDrezkaWebViewFragment", 10_000);
        WebView before = (WebView) vod.top().requireView().findViewById(com.ixvoro.iptv.R.id.hdrezkaWebView);
        Object bridge = shadowOf(before).getJavascriptInterface("AndroidJS");
        // The viewer goes on to a second page of the site.
        before.loadUrl(AppDriver.backendUrl + "/lampa/index.html");

        // The phone turns: Android makes the activity anew with the landscape configuration.
        RuntimeEnvironment.setQualifiers("+land");
        java.lang.reflect.Field field = AppDriver.class.getDeclaredField("controller");
        field.setAccessible(true);
        ActivityController<?> controller = (ActivityController<?>) field.get(vod.app);
        controller.configurationChange(new Configuration(vod.app.activity().getResources().getConfiguration()));
        vod.app.settle(2_000);

        // The screen (under any message the new activity shows) holds the same WebView and bridge.
        assertTrue(vod.top() instanceof HDrezkaWebViewFragment);
        WebView after = (WebView) vod.top().requireView().findViewById(com.ixvoro.iptv.R.id.hdrezkaWebView);
        assertSame(before, after);
        assertSame(bridge, shadowOf(after).getJavascriptInterface("AndroidJS"));
        assertEquals(AppDriver.backendUrl + "/lampa/index.html", after.getUrl());
    }
}
