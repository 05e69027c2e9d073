/*
 * Drives the launched app through `AppDriver`, which launches the app before each test and
 * finishes it after. The tests cover three things: the login screen appearing on a first start,
 * correct credentials reaching the main menu, and a wrong password leaving the login screen with
 * an error toast. The `login` helper waits for the login screen, then fills each field by clicking
 * it and typing.
 */
package com.ixvoro.iptv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import run.HostRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import run.AppDriver;
import run.StartApp;

/** The start (splash, then the login screen) and login against the backend stand-in. */
@RunWith(HostRunner.class)
@Config(qualifiers = StartApp.TV)
public class StartAndLoginTest {
    private final AppDriver app = new AppDriver();

    @Before
    public void start() throws Exception {
        app.launch();
    }

    @After
    public void finish() {
        app.finish();
    }

    @Test
    public void withoutSavedCredentialsTheLoginScreenShows() {
        assertTrue(app.waitForScreen("NewAuthorizationFragment", 10_000));
    }

    @Test
    public void theStubsCredentialsReachTheMainMenu() {
        login("demo", "demo123");
        // The stub offers an update first; the optional update can be put off.
        if (app.waitForScreen("UpdateAvailableDialogFragment", 5_000)) app.input("click button_cancel");
        assertTrue(app.waitForScreen("StartupFragment", 10_000));
        assertTrue(app.waitForText("Видеотека", 5_000));
    }

    @Test
    public void aWrongPasswordShowsTheErrorAndStays() {
        login("demo", "wrong");
        // Gives the refused login time to finish before the top screen is checked.
        app.settle(3_000);
        assertEquals("NewAuthorizationFragment", app.topScreen());
        // `String.valueOf` turns a missing toast into "null", so the check fails instead of
        // throwing.
        assertTrue(String.valueOf(ShadowToast.getTextOfLatestToast()).contains("Ошибка авторизации"));
    }

    private void login(String user, String password) {
        // The wait's result is ignored; if the screen never shows, the clicks that follow fail
        // instead.
        app.waitForScreen("NewAuthorizationFragment", 10_000);
        app.input("click login"); app.type(user);
        app.input("click password"); app.type(password);
        app.input("click buttonLogin");
    }
}
