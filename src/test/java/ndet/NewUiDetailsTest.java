package ndet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.Bundle;
import android.widget.TextView;
import java.util.List;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.Config;
import run.AppDriver;
import run.HostRunner;
import run.StartApp;

/** The new UI's details screen: a series' chosen episode and a film of the catalogue play, the heart keeps the film; a START film of the home's row plays. */
@RunWith(HostRunner.class)
@Config(qualifiers = StartApp.TV)
public class NewUiDetailsTest {
    private final AppDriver app = new AppDriver();

    @Before
    public void start() throws Exception {
        Ndet.loginAndSwitchOn(app);
    }

    private void openTheCatalogue() {
        // Rail: «Главная» holds the focus; two down is «Видеотека».
        Ndet.key(app, "DPAD_LEFT");
        Ndet.key(app, "DPAD_DOWN");
        Ndet.key(app, "DPAD_DOWN");
        Ndet.key(app, "DPAD_CENTER");
        assertTrue(app.describe(), Ndet.waitFor(app, "NewUiAlterexFragment", 10_000));
        assertTrue(app.describe(), app.waitForText("Тайны следствия", 10_000));
    }

    @After
    public void finish() {
        app.finish();
    }

    @Test
    public void theSecondSeasonsEpisodeChosenIsTheOneThePlayerGets() {
        openTheCatalogue();
        Ndet.closeMessages(app);
        app.input("click Тайны следствия");
        assertTrue(app.describe(), Ndet.waitFor(app, "NewUiShowDetailsFragment", 10_000));
        // OK on «Смотреть» (it holds the focus): two seasons, so the season comes first.
        Ndet.key(app, "DPAD_CENTER");
        assertTrue(app.describe(), Ndet.waitFor(app, "NewUiSeasonSelectDialog", 10_000));
        Ndet.choose(app, "Сезон 2");
        assertTrue(app.describe(), Ndet.waitFor(app, "NewUiEpisodeSelectDialog", 10_000));
        // The second season's episodes are numbered on from the first's: 4 and 5.
        Ndet.choose(app, "Серия 5");
        assertTrue(app.describe(), Ndet.waitFor(app, "AlterexElviTorFragment", 10_000));
        Bundle args = Ndet.fragment(app, "AlterexElviTorFragment").requireArguments();
        assertEquals(2, args.getInt("EXTRA_SEASON_NUM"));
        assertEquals(5, args.getInt("EXTRA_EPISODE_NUM"));
        assertTrue(args.getString("EXTRA_URL"), args.getString("EXTRA_URL").endsWith("/vodstream/2001/e5/index.m3u8"));
        assertTrue(app.describe(), app.waitForText("5 серия", 5_000));
    }

    @Test
    public void theHeartKeepsTheFilmAndOkPlaysIt() {
        openTheCatalogue();
        Ndet.closeMessages(app);
        app.input("click Весёлые каникулы");
        assertTrue(app.describe(), Ndet.waitFor(app, "NewUiShowDetailsFragment", 10_000));
        assertTrue(app.describe(), app.waitForText("В избранное", 5_000));
        Ndet.closeMessages(app);
        app.input("click В избранное");
        assertTrue(app.describe(), app.waitForText("В избранном", 5_000));
        // Away and back: the details read the film's state anew.
        Ndet.key(app, "BACK");
        assertTrue(app.describe(), Ndet.waitFor(app, "NewUiAlterexFragment", 10_000));
        Ndet.closeMessages(app);
        app.input("click Весёлые каникулы");
        assertTrue(app.describe(), Ndet.waitFor(app, "NewUiShowDetailsFragment", 10_000));
        assertTrue(app.describe(), app.waitForText("В избранном", 5_000));
        // OK on «Смотреть»: a film goes straight to the movie player.
        Ndet.key(app, "DPAD_CENTER");
        assertTrue(app.describe(), Ndet.waitFor(app, "AlterexMoviePlayerFragment", 10_000));
        Bundle args = Ndet.fragment(app, "AlterexMoviePlayerFragment").requireArguments();
        assertTrue(args.getString("EXTRA_URL"), args.getString("EXTRA_URL").endsWith("/vodstream/1003/index.m3u8"));
        assertTrue(app.describe(), app.waitForText("Весёлые каникулы", 5_000));
        // The player's own heart reads the same favourites.
        assertTrue(app.describe(), app.waitForText("В избранном", 5_000));
        // The film plays: the played time moves on.
        TextView played = (TextView) app.find("iptv_player_time_played");
        long end = System.currentTimeMillis() + 15_000;
        while (System.currentTimeMillis() < end && !played.getText().toString().matches("[0:]*[1-9].*")) app.settle(200);
        assertTrue(played.getText().toString(), played.getText().toString().matches("[0:]*[1-9].*"));
    }

    @Test
    public void okOnAStartFilmFromTheHomesRowPlaysIt() {
        // The home's START row loads once shown: its first film.
        long end = System.currentTimeMillis() + 15_000;
        String film = null;
        while (System.currentTimeMillis() < end && film == null) {
            List<String> texts = app.texts();
            String first = texts.get(texts.indexOf("START") + 2);
            if (!first.equals("HDrezka")) film = first;
            else app.settle(300);
        }
        assertTrue(app.describe(), film != null);
        Ndet.closeMessages(app);
        app.input("click " + film);
        assertTrue(app.describe(), Ndet.waitFor(app, "NewUiShowDetailsFragment", 10_000));
        assertTrue(app.describe(), app.waitForText(film, 5_000));
        Ndet.key(app, "DPAD_CENTER");
        assertTrue(app.describe(), Ndet.waitFor(app, "AlterexMoviePlayerFragment", 10_000));
        // The stream of the film's own START id (the stub serves no other).
        String url = Ndet.fragment(app, "AlterexMoviePlayerFragment").requireArguments().getString("EXTRA_URL");
        assertTrue(url, url.matches(".*/start_stream/token=demo-token-7f3a9c&id=st-5\\d\\d"));
        assertTrue(app.describe(), app.waitForText(film, 5_000));
        TextView played = (TextView) app.find("iptv_player_time_played");
        end = System.currentTimeMillis() + 15_000;
        while (System.currentTimeMillis() < end && !played.getText().toString().matches("[0:]*[1-9].*")) app.settle(200);
        assertTrue(played.getText().toString(), played.getText().toString().matches("[0:]*[1-9].*"));
    }
}
