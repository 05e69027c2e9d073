package vod2;

import static org.junit.Assert.assertTrue;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.Config;

import run.HostRunner;
import run.StartApp;

/** A series: OK in the catalogue, the season, the episode, and the series player plays that episode. */
@RunWith(HostRunner.class)
@Config(qualifiers = StartApp.TV)
public class SeriesPlayerTest {
    private final Vod2App vod = new Vod2App();

    @After
    public void finish() {
        vod.app.finish();
    }

    @Test
    public void theChosenSeasonsEpisodePlaysInTheSeriesPlayer() throws Exception {
        vod.login("demo", "demo123");
        vod.openFromMenu("Видеотека", "Все");
        vod.expectText("ВИДЕОТЕКА: ВСЕ", 10_000);
        vod.expectText("Тайны следствия", 10_000);
        for (int i = 0; i < 3; i++) vod.app.input("key DPAD_DOWN");   // the fourth show, a series of two seasons
        vod.app.input("key DPAD_CENTER");
        vod.expectScreen("SeasonSelectDialogFragment", 10_000);
        vod.expectText("2 СЕЗОН", 2_000);
        vod.app.input("key DPAD_DOWN");
        vod.app.input("key DPAD_CENTER");
        vod.expectScreen("EpisodeSelectDialogFragment", 10_000);
        // The second season's episodes are numbered on from the first's.
        vod.expectText("5 серия", 2_000);
        vod.app.input("key DPAD_DOWN");
        vod.app.input("key DPAD_CENTER");
        vod.expectScreen("AlterexElviTorFragment", 10_000);
        vod.expectText("Тайны следствия", 2_000);
        vod.expectText("5 серия", 2_000);
        // The episode plays: the played time moves on.
        assertTrue(vod.waitForPlayed(2, 15_000) >= 2);
    }
}
