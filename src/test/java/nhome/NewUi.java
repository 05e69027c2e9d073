package nhome;

import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;
import run.AppDriver;
import run.Session;

/** Login, then the new UI switched on as a person does it: legacy settings, «Новый интерфейс», «Включено». */
final class NewUi {
    private NewUi() {}

    static void loginAndSwitchOn(AppDriver app, String user, String password) {
        Session.login(app, user, password);
        switchOn(app);
    }

    /** The same with a token login. */
    static void tokenLoginAndSwitchOn(AppDriver app, String token) {
        Session.tokenLogin(app, token);
        switchOn(app);
    }

    private static void switchOn(AppDriver app) {
        for (int i = 0; i < 5; i++) app.input("key DPAD_RIGHT");
        app.input("click Настройки");
        assertTrue(app.describe(), app.waitForScreen("SettingsDialogFragment", 5_000));
        for (int i = 0; i < 12; i++) app.input("key DPAD_DOWN");
        app.input("click Новый интерфейс");
        assertTrue(app.describe(), app.waitForScreen("NewUiSwitchDialogFragment", 5_000));
        app.input("click Включено");
        // The app starts over from the splash, which offers the stub's update again.
        Session.putOffUpdate(app);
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
}
