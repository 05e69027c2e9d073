package vod2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.Config;

import run.HostRunner;
import run.StartApp;

/** The movie player's own jobs: favourite, restart, the ±60 s steps, leaving and resuming. */
@RunWith(HostRunner.class)
@Config(qualifiers = StartApp.TV)
public class MoviePlayerJobsTest {
    private final Vod2App vod = new Vod2App();

    @After
    public void finish() {
        vod.app.finish();
    }

    private void openTheFilm() {
        vod.app.input("key DPAD_DOWN");   // "Королевство драконов", a film of 140 minutes
        vod.app.input("key DPAD_CENTER");
        vod.expectScreen("AlterexMoviePlayerFragment", 10_000);
        vod.expectText("Королевство драконов", 2_000);
    }

    @Test
    public void favouriteRestartStepsAndTheSavedPositionOnReturn() throws Exception {
        vod.login("demo", "demo123");
        vod.openFromMenu("Видеотека", "Все");
        vod.expectText("Весёлые каникулы", 10_000);
        openTheFilm();
        assertTrue(vod.waitForPlayed(3, 15_000) >= 3);

        vod.app.input("click iptv_player_btn_favourite");
        assertEquals("В избранном", ((TextView) vod.app.find("iptv_player_btn_favourite")).getText().toString());

        vod.app.input("click iptv_player_btn_restart");
        assertTrue(vod.waitForPlayed(0, 3_000) < 3);

        // Two steps forward in quick succession: one seek of two minutes, made 500 ms after the last.
        int before = vod.waitForPlayed(0, 1_000);
        vod.app.find("iptv_player_btn_scroll_forward").performClick();
        vod.app.find("iptv_player_btn_scroll_forward").performClick();
        vod.app.settle(2_000);
        int after = vod.waitForPlayed(120, 5_000);
        assertTrue(before + " → " + after, after >= 120 && after < before + 130);

        // Leaving through the exit dialog saves the position; the film opens again where it was left.
        vod.app.input("key BACK");
        vod.expectScreen("AlterexExitConfirmDialogFragment", 5_000);
        vod.app.input("click alterexExitConfirmButton");
        vod.expectScreen("AlterexShowSelectFragment", 10_000);
        vod.app.input("key DPAD_CENTER");
        vod.expectScreen("AlterexMoviePlayerFragment", 10_000);
        assertTrue(vod.waitForPlayed(120, 10_000) >= 120);
        assertEquals("В избранном", ((TextView) vod.app.find("iptv_player_btn_favourite")).getText().toString());

        // «Звук» opens the film's audio track dialog, as in the TV players.
        vod.app.input("click iptv_player_btn_audio");
        vod.expectScreen("PlayerAudioTrackSelectDialog", 5_000);
    }
}
