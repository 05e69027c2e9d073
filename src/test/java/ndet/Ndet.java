package ndet;

import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;
import androidx.fragment.app.Fragment;
import run.AppDriver;
import run.Session;

/** Login and the new UI switched on as a person does it (legacy settings, «Новый интерфейс», «Включено»); dialogs and screens. */
final class Ndet {
    private Ndet() {}

    static void loginAndSwitchOn(AppDriver app) throws Exception {
        app.launch();
        Session.login(app, "demo", "demo123");
        for (int i = 0; i < 5; i++) app.input("key DPAD_RIGHT");
        app.input("click Настройки");
        assertTrue(app.describe(), waitFor(app, "SettingsDialogFragment", 5_000));
        for (int i = 0; i < 12; i++) app.input("key DPAD_DOWN");
        app.input("click Новый интерфейс");
        assertTrue(app.describe(), waitFor(app, "NewUiSwitchDialogFragment", 5_000));
        app.input("click Включено");
        Session.putOffUpdate(app);
        assertTrue(app.describe(), waitFor(app, "NewUiHomeFragment", 15_000));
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
        View found = app.find(text);
        ListView list = found instanceof ListView ? (ListView) found : (ListView) found.getParent();
        View row = null;
        for (int i = 0; i < list.getChildCount(); i++) {
            View child = list.getChildAt(i);
            if (child instanceof TextView && text.contentEquals(((TextView) child).getText())) row = child;
        }
        int position = list.getPositionForView(row);
        list.performItemClick(row, position, list.getItemIdAtPosition(position));
        app.settle(1000);
    }

    /** The shown fragment of class [name] in the activity. */
    static Fragment fragment(AppDriver app, String name) {
        for (Fragment f : app.activity().getSupportFragmentManager().getFragments()) {
            if (f.getClass().getSimpleName().equals(name)) return f;
        }
        throw new AssertionError("no " + name + ": " + app.describe());
    }
}
