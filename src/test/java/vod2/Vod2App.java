package vod2;

import androidx.fragment.app.Fragment;

import run.AppDriver;
import run.Session;

/** Log-in by password as a person does it, and the screen on top of the app. */
final class Vod2App {
    final AppDriver app = new AppDriver();

    void login(String user, String password) throws Exception {
        app.launch();
        Session.login(app, user, password);
        app.settle(500);
    }

    /** Presses [key] until the focused view shows [text] (as a person watches the highlight move); false if it never does. */
    boolean focusOn(String text, String key, int maxPresses) {
        for (int i = 0; i <= maxPresses; i++) {
            android.view.View focused = app.activity().getWindow().getDecorView().findFocus();
            if (focused != null && shows(focused, text)) return true;
            if (i < maxPresses) app.input("key " + key);
        }
        return false;
    }

    private static boolean shows(android.view.View v, String text) {
        if (v instanceof android.widget.TextView && ((android.widget.TextView) v).getText().toString().equalsIgnoreCase(text)) return true;
        if (v instanceof android.view.ViewGroup) {
            android.view.ViewGroup g = (android.view.ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) if (shows(g.getChildAt(i), text)) return true;
        }
        return false;
    }

    /** Main menu: the section [section], then its entry [entry], opened with OK. */
    void openFromMenu(String section, String entry) {
        org.junit.Assert.assertTrue(section + " never highlighted: " + app.describe(), focusOn(section, "DPAD_RIGHT", 6));
        app.settle(1_500);
        app.input("key DPAD_DOWN");
        org.junit.Assert.assertTrue(entry + " never highlighted: " + app.describe(), focusOn(entry, "DPAD_DOWN", 12));
        app.input("key DPAD_CENTER");
    }

    void expectScreen(String screen, long millis) {
        boolean shown = app.waitForScreen(screen, millis);
        org.junit.Assert.assertTrue(screen + " expected, shown: " + app.describe(), shown);
    }

    void expectText(String text, long millis) {
        boolean shown = app.waitForText(text, millis);
        org.junit.Assert.assertTrue(text + " expected, shown: " + app.describe(), shown);
    }

    /** The fragment shown in the activity's root container. */
    Fragment top() {
        return app.activity().getSupportFragmentManager().findFragmentById(com.ixvoro.iptv.R.id.flRootContainer);
    }

    /** "1:35:59" or "2:04" as seconds; -1 while the label shows no time. */
    static int seconds(String clock) {
        if (!clock.matches("\\d+(:\\d+)+")) return -1;
        int s = 0;
        for (String part : clock.split(":")) s = s * 60 + Integer.parseInt(part);
        return s;
    }

    /** Waits until the player's played-time label shows at least [atLeast] seconds; returns what it shows. */
    int waitForPlayed(int atLeast, long millis) {
        android.widget.TextView played = (android.widget.TextView) app.find("iptv_player_time_played");
        long end = System.currentTimeMillis() + millis;
        while (System.currentTimeMillis() < end && seconds(played.getText().toString()) < atLeast) app.settle(200);
        return seconds(played.getText().toString());
    }
}
