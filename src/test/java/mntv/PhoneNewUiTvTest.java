package mntv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.Config;

import run.AppDriver;
import run.HostRunner;
import run.Session;

/** On a phone with the new UI on, its TV screen (the rail's «ТВ») is shown by its touch twin: the stub's channels, a tap previews, a second plays. */
@RunWith(HostRunner.class)
@Config(qualifiers = "w360dp-h640dp-normal-port")
public class PhoneNewUiTvTest {
    private final AppDriver app = new AppDriver();

    @Before
    public void start() throws Exception {
        app.launch();
        Session.login(app, "demo", "demo123");
        Session.switchOnNewUi(app);
    }

    @After
    public void finish() {
        app.finish();
    }

    /** A tap on the channel list's card that shows [text]. */
    private void tapCard(String text) {
        RecyclerView list = (RecyclerView) app.find("m_tv_channels");
        View card = null;
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView name = list.getChildAt(i).findViewById(com.ixvoro.iptv.R.id.ntv_card_name);
            if (name != null && text.contentEquals(name.getText())) card = list.getChildAt(i);
        }
        assertTrue(app.describe(), card != null);
        card.performClick();
        app.settle(1_000);
    }

    private String shown(String id) {
        return ((TextView) app.find(id)).getText().toString();
    }

    @Test
    public void theTouchTvScreenShowsTheChannelsAndATapOnThePreviewedOnePlaysIt() {
        app.input("click ТВ");
        assertTrue(app.describe(), app.waitForScreen("MobileNewUiTvFragment", 10_000));
        assertTrue(app.waitForText("Канал Один", 10_000));
        assertTrue(app.waitForText("Второй Стаб", 10_000));
        // The first tap previews the channel, the second on the same one plays it full screen.
        tapCard("Второй Стаб");
        assertEquals("MobileNewUiTvFragment", app.topScreen());
        assertTrue(app.waitForText("Второй Стаб", 5_000));
        assertEquals("Второй Стаб", shown("m_tv_info_title"));
        tapCard("Второй Стаб");
        assertTrue(app.describe(), app.waitForScreen("TvChannelShowLivePlayerFragment", 10_000));
    }
}
