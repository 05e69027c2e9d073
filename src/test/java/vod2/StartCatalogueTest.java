package vod2;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.Config;

import run.HostRunner;
import run.StartApp;

/** The START catalogue after a password login: its category's films from the token API, and one plays. */
@RunWith(HostRunner.class)
@Config(qualifiers = StartApp.TV)
public class StartCatalogueTest {
    private final Vod2App vod = new Vod2App();

    @After
    public void finish() {
        vod.app.finish();
    }

    @Test
    public void aPasswordLoginListsTheChosenCategorysFilmsAndOkPlaysOne() throws Exception {
        vod.login("demo", "demo123");
        vod.openFromMenu("START", "Фильмы");
        vod.expectScreen("StartAlterexShowSelectFragment", 10_000);
        vod.expectText("START: ФИЛЬМЫ", 5_000);
        vod.expectText("Смешные люди", 10_000);
        // "Космический кот" is only for children: the category's filter holds it back.
        assertFalse(vod.app.texts().contains("Космический кот"));

        vod.app.input("key DPAD_DOWN");
        vod.app.input("key DPAD_CENTER");
        vod.expectScreen("AlterexMoviePlayerFragment", 10_000);
        vod.expectText("Смешные люди", 2_000);
        // The film's stream (start_stream with the user's token) plays: its length shows, 96 minutes.
        vod.expectText("1:35:", 15_000);
    }
}
