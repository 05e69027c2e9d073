package ndet;

import static org.junit.Assert.assertTrue;

import androidx.fragment.app.Fragment;
import run.AppDriver;
import run.Session;

/** Login and the new UI switched on as a person does it (legacy settings, «Новый интерфейс», «Включено»); dialogs and screens. */
final class Ndet {
    private Ndet() {}

    static void loginAndSwitchOn(AppDriver app) throws Exception {
        app.launch();
        Session.login(app, "demo", "demo123");
        Session.switchOnNewUi(app);
        assertTrue(app.describe(), app.waitForText("Спорт HD", 10_000));
        closeMessages(app);
    }

    static void closeMessages(AppDriver app) {
        Session.closeBroadcasts(app);
    }

    static boolean waitFor(AppDriver app, String screen, long millis) {
        return Session.waitFor(app, screen, millis);
    }

    /** A remote key, after closing any broadcast message on top. */
    static void key(AppDriver app, String name) {
        closeMessages(app);
        app.input("key " + name);
    }

    /** A tap on the row of a dialog's list that shows [text]. */
    static void choose(AppDriver app, String text) {
        closeMessages(app);
        Session.choose(app, text);
    }

    /** The shown fragment of class [name] in the activity. */
    static Fragment fragment(AppDriver app, String name) {
        for (Fragment f : app.activity().getSupportFragmentManager().getFragments()) {
            if (f.getClass().getSimpleName().equals(name)) return f;
        }
        throw new AssertionError("no " + name + ": " + app.describe());
    }
}
