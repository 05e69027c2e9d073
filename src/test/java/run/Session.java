package run;

import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

/** Steps the UI tests share: the window's focus, a login against the stub as a person does it, its broadcast messages closed. */
public final class Session {
    private Session() {}

    /** Gives the activity's window the input focus, as Android does once it shows (the host does it after a dialog only when told); keys reach only a focused window. */
    public static void focusWindow(AppDriver app) {
        app.activity().getWindow().getDecorView().getViewRootImpl().windowFocusChanged(true);
        app.settle(300);
    }

    /** The login screen, [user] and [password] typed, «Войти»; the optional update put off; the main menu. */
    public static void login(AppDriver app, String user, String password) {
        assertTrue(app.describe(), app.waitForScreen("NewAuthorizationFragment", 10_000));
        app.input("click login"); app.type(user);
        app.input("click password"); app.type(password);
        submit(app);
    }

    /** The same by token («Способ входа»: «Токен»). */
    public static void tokenLogin(AppDriver app, String token) {
        assertTrue(app.describe(), app.waitForScreen("NewAuthorizationFragment", 10_000));
        ((android.widget.Spinner) app.find("authTypeSpinner")).setSelection(1);
        app.settle(500);
        app.input("click token"); app.type(token);
        submit(app);
    }

    private static void submit(AppDriver app) {
        app.input("click buttonLogin");
        putOffUpdate(app);
        assertTrue("no main menu: " + app.describe(), app.waitForScreen("StartupFragment", 15_000));
    }

    /** The stub offers an update after the login and after a restart: the optional update is put off. */
    public static void putOffUpdate(AppDriver app) {
        if (app.waitForScreen("UpdateAvailableDialogFragment", 8_000)) app.input("click button_cancel");
    }

    /** Closes the stub's broadcast messages a person would close before going on. */
    public static void closeBroadcasts(AppDriver app) {
        for (int i = 0; i < 10 && "BroadcastMessageDialogFragment".equals(app.topScreen()); i++) app.input("click BroadcastMessageDialog_Close_Button");
    }

    /** Waits for [screen] on top, closing the broadcast messages that come up meanwhile. */
    public static boolean waitFor(AppDriver app, String screen, long millis) {
        long end = System.currentTimeMillis() + millis;
        while (System.currentTimeMillis() < end) {
            closeBroadcasts(app);
            if (screen.equals(app.topScreen())) return true;
            app.settle(200);
        }
        return screen.equals(app.topScreen());
    }

    /** The new UI switched on as a person does it: legacy settings, «Новый интерфейс», «Включено»; the app restarts into its home. */
    public static void switchOnNewUi(AppDriver app) {
        for (int i = 0; i < 5; i++) app.input("key DPAD_RIGHT");
        app.input("click Настройки");
        assertTrue(app.describe(), waitFor(app, "SettingsDialogFragment", 5_000));
        for (int i = 0; i < 7; i++) app.input("key DPAD_DOWN");
        app.input("click Новый интерфейс");
        assertTrue(app.describe(), waitFor(app, "NewUiSwitchDialogFragment", 5_000));
        app.input("click Включено");
        // The app starts over from the splash, which offers the stub's update again.
        putOffUpdate(app);
        assertTrue(app.describe(), waitFor(app, "NewUiHomeFragment", 15_000));
    }

    /** A tap on the row of a dialog's list that shows [text]. */
    public static void choose(AppDriver app, String text) {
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
}
