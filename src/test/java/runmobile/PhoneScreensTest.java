package runmobile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.Config;

import run.AppDriver;
import run.HostRunner;

/** On a phone the TV screens the menu opens are shown by their touch twins. */
@RunWith(HostRunner.class)
@Config(qualifiers = PhoneScreensTest.PHONE)
public class PhoneScreensTest {
    static final String PHONE = "w360dp-h640dp-normal-port";
    private final AppDriver app = new AppDriver();

    @Before
    public void start() throws Exception {
        app.launch();
        if (app.waitForScreen("NewAuthorizationFragment", 10_000)) {
            app.input("click login"); app.type("demo");
            app.input("click password"); app.type("demo123");
            app.input("click buttonLogin");
        }
        if (app.waitForScreen("UpdateAvailableDialogFragment", 5_000)) app.input("click button_cancel");
        assertTrue(app.waitForScreen("StartupFragment", 10_000));
        assertTrue(app.waitForText("Видеотека", 10_000));
    }

    @After
    public void finish() {
        app.finish();
    }

    @Test
    public void aTvGenreOpensTheTouchLiveScreenWithItsChannelsAndProgramme() {
        click("ТВ");
        click("Общие");
        assertTrue(app.waitForScreen("MobileTvChannelShowLiveSelectFragment", 10_000));
        assertTrue(app.waitForText("Канал Один", 10_000));
        assertTrue(app.waitForText("Вечерние новости", 10_000));
        // Back returns to the menu.
        app.activity().getOnBackPressedDispatcher().onBackPressed();
        app.settle(1_000);
        assertEquals("StartupFragment", app.topScreen());
    }

    @Test
    public void aRecordedProgrammeOpensTheArchivePlayer() {
        click("ТВ");
        click("Общие");
        assertTrue(app.waitForText("REC", 10_000));
        tap("REC");
        assertTrue(app.waitForScreen("TvChannelShowArchivePlayerFragment", 10_000));
    }

    @Test
    public void theStartCatalogueOpensItsTouchList() {
        click("Видеотека");
        click("START");
        assertTrue(app.waitForScreen("MobileStartAlterexShowSelectFragment", 10_000));
    }

    private void click(String text) {
        assertTrue(text, app.waitForText(text, 10_000));
        app.input("click " + text);
    }

    /** A tap lands on the row that holds the text, as a finger would. */
    private void tap(String text) {
        View v = app.find(text);
        while (!v.isClickable() && v.getParent() instanceof View) v = (View) v.getParent();
        v.performClick();
        app.settle(1_000);
    }
}
