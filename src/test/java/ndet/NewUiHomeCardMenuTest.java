package ndet;

import static org.junit.Assert.assertTrue;

import java.util.List;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.Config;
import run.AppDriver;
import run.HostRunner;
import run.StartApp;

/** The home's card menu on a catalogue card (the films' own favourites, not the channels'). */
@RunWith(HostRunner.class)
@Config(qualifiers = StartApp.TV)
public class NewUiHomeCardMenuTest {
    private final AppDriver app = new AppDriver();

    @After
    public void finish() {
        app.finish();
    }

    @Test
    public void aLongPressOnAFilmCardAddsItToTheFilmsFavourites() throws Exception {
        Ndet.loginAndSwitchOn(app);
        // The first film of the «Видеотека» row (the films shown rotate).
        List<String> texts = app.texts();
        String film = texts.get(texts.indexOf("Видеотека") + 2);
        app.input("longclick " + film);
        assertTrue(app.describe(), Ndet.waitFor(app, "NewUiCardMenuDialogFragment", 5_000));
        assertTrue(app.describe(), app.texts().contains(film));
        Ndet.choose(app, "Добавить в избранное");
        assertTrue(app.describe(), Ndet.waitFor(app, "NewUiHomeFragment", 5_000));
        // The menu now offers the way back, and the film's details show it kept.
        app.input("longclick " + film);
        assertTrue(app.describe(), app.waitForText("Убрать из избранного", 5_000));
        Ndet.key(app, "BACK");
        assertTrue(app.describe(), Ndet.waitFor(app, "NewUiHomeFragment", 5_000));
        app.input("click " + film);
        assertTrue(app.describe(), Ndet.waitFor(app, "NewUiShowDetailsFragment", 10_000));
        assertTrue(app.describe(), app.waitForText("В избранном", 5_000));
    }
}
