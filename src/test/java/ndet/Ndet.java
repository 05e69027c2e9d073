package ndet;

import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;
import androidx.fragment.app.Fragment;
import run.AppDriver;

/** Login and the new UI switched on as a person does it (legacy settings, «Новый интерфейс», «Включено»); dialogs and screens. */
final class Ndet {
    private Ndet() {}

    static void loginAndSwitchOn(AppDriver app) throws Exception {
        app.launch();
        app.waitForScreen("NewAuthorizationFragment", 10_000);
        app.input("click login"); app.type("demo");
        app.input("click password"); app.type("demo123");
        app.input("click buttonLogin");
        putOffUpdate(app);
        assertTrue(app.describe(), waitFor(app, "StartupFragment", 10_000));
        for (int i = 0; i < 5; i++) app.input("key DPAD_RIGHT");
        app.input("click Настройки");
        assertTrue(app.describe(), waitFor(app, "SettingsDialogFragment", 5_000));
        for (int i = 0; i < 12; i++) app.input("key DPAD_DOWN");
        app.input("click Новый интерфейс");
        assertTrue(app.describe(), waitFor(app, "NewUiSwitchDialogFragment", 5_000));
        app.input("click Включено");
        putOffUpdate(app);
        assertTrue(app.describe(), waitFor(app, "NewUiHomeFragment", 15_000));
        assertTrue(app.describe(), app.waitForText("Спорт HD", 10_000));
        closeMessages(app);
    }

    static void putOffUpdate(AppDriver app) {
        if (app.waitForScreen("UpdateAvailableDialogFragment", 6_000)) app.input("click button_cancel");
    }

    /** Closes the server's broadcast messages a person would close before going on. */
    static void closeMessages(AppDriver app) {
        for (int i = 0; i < 5 && "BroadcastMessageDialogFragment".equals(app.topScreen()); i++) {
            app.input("click BroadcastMessageDialog_Close_Button");
        }
    }

    /** A remote key, after closing any broadcast message on top. */
    static void key(AppDriver app, String name) {
        closeMessages(app);
        app.input("key " + name);
    }

    /** Waits for [screen] on top, closing broadcast messages that come up meanwhile. */
    static boolean waitFor(AppDriver app, String screen, long millis) {
        long end = System.currentTimeMillis() + millis;
        while (System.currentTimeMillis() < end) {
            closeMessages(app);
            if (screen.equals(app.topScreen())) return true;
            app.settle(200);
        }
        return screen.equals(app.topScreen());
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
