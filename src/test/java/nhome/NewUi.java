package nhome;

import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Spinner;
import run.AppDriver;

/** Login, then the new UI switched on as a person does it: legacy settings, «Новый интерфейс», «Включено». */
final class NewUi {
    private NewUi() {}

    static void loginAndSwitchOn(AppDriver app, String user, String password) {
        app.waitForScreen("NewAuthorizationFragment", 10_000);
        app.input("click login"); app.type(user);
        app.input("click password"); app.type(password);
        app.input("click buttonLogin");
        switchOn(app);
    }

    /** The same with a token login («Способ входа»: «Токен»). */
    static void tokenLoginAndSwitchOn(AppDriver app, String token) {
        app.waitForScreen("NewAuthorizationFragment", 10_000);
        ((Spinner) app.find("authTypeSpinner")).setSelection(1);
        app.settle(500);
        app.input("click token"); app.type(token);
        app.input("click buttonLogin");
        switchOn(app);
    }

    private static void switchOn(AppDriver app) {
        putOffUpdate(app);
        assertTrue(app.describe(), app.waitForScreen("StartupFragment", 10_000));
        for (int i = 0; i < 5; i++) app.input("key DPAD_RIGHT");
        app.input("click Настройки");
        assertTrue(app.describe(), app.waitForScreen("SettingsDialogFragment", 5_000));
        for (int i = 0; i < 12; i++) app.input("key DPAD_DOWN");
        app.input("click Новый интерфейс");
        assertTrue(app.describe(), app.waitForScreen("NewUiSwitchDialogFragment", 5_000));
        app.input("click Включено");
        // The app starts over from the splash, which offers the stub's update again.
        putOffUpdate(app);
        assertTrue(app.describe(), app.waitForScreen("NewUiHomeFragment", 15_000));
    }

    /** A tap on the row of a dialog's list that shows [text]. */
    static void choose(AppDriver app, String text) {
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

    static void putOffUpdate(AppDriver app) {
        if (app.waitForScreen("UpdateAvailableDialogFragment", 6_000)) app.input("click button_cancel");
    }

    /** Closes the server's broadcast messages a person would close before going on. */
    static void closeMessages(AppDriver app) {
        while ("BroadcastMessageDialogFragment".equals(app.topScreen())) app.input("click BroadcastMessageDialog_Close_Button");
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
}
