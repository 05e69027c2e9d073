/*
 * Logs in with the new UI switched on, opens «Настройки» and chooses a text size and then an
 * interface scale through their dialogs, as a remote would. It checks each choice three ways: the
 * stored preference, the scale the resolver reports, and the option the dialog marks when
 * reopened. A fresh MainActivity is then built to show that the next start applies both choices to
 * its configuration. The helper openItem moves the focus down the settings list by keys, and
 * focusedTitle reads which row holds the focus.
 */
package ndet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;
import com.ixvoro.iptv.R;
import com.ixvoro.iptv.presentation.newui.NewUiInterfaceScale;
import com.ixvoro.iptv.presentation.newui.NewUiScaleResolver;
import com.ixvoro.iptv.presentation.activities.MainActivity;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.Config;
import run.AppDriver;
import run.HostRunner;
import run.StartApp;
import settings.SettingsPrefs;

/** The new UI's settings: the interface scale (after «Да») and the text size are chosen and kept. */
@RunWith(HostRunner.class)
@Config(qualifiers = StartApp.TV)
public class NewUiScaleSettingsTest {
    private final AppDriver app = new AppDriver();

    @After
    public void finish() {
        app.finish();
    }

    @Test
    public void aChosenInterfaceScaleAndTextSizeAreKept() throws Exception {
        Ndet.loginAndSwitchOn(app);
        app.input("click Настройки");
        assertTrue(app.describe(), Ndet.waitFor(app, "NewUiSettingsFragment", 10_000));
        // «Размер текста», then «Масштаб интерфейса» below it.
        openItem("Размер текста");
        assertTrue(app.describe(), Ndet.waitFor(app, "NewUiTextSizeDialogFragment", 5_000));
        Ndet.choose(app, "Крупный");
        assertTrue(app.describe(), Ndet.waitFor(app, "NewUiSettingsFragment", 5_000));
        // The stored value is read straight from the preferences under "newui_text_scale", so this
        // checks what is kept, not what the screen shows.
        assertEquals("large", SettingsPrefs.INSTANCE.getString(app.activity(), "newui_text_scale"));

        openItem("Масштаб интерфейса");
        assertTrue(app.describe(), Ndet.waitFor(app, "NewUiInterfaceScaleDialogFragment", 5_000));
        assertTrue(app.describe(), app.texts().contains("115%"));
        Ndet.choose(app, "90%");
        // The scale is only applied after this confirmation, which is why «Да» is clicked next.
        assertTrue(app.describe(), app.waitForText("Применить: масштаб интерфейса 90%?", 5_000));
        app.input("click Да");
        assertTrue(app.describe(), Ndet.waitFor(app, "NewUiSettingsFragment", 5_000));
        // The scale the activity applies when it starts.
        assertEquals(NewUiInterfaceScale.P90, NewUiScaleResolver.resolve(app.activity()).getScale());
        // Open again: 90 % is the one marked.
        openItem("Масштаб интерфейса");
        assertTrue(app.describe(), Ndet.waitFor(app, "NewUiInterfaceScaleDialogFragment", 5_000));
        View options = app.find("90%");
        // The found view may be the row itself rather than the list, so its parent is taken as the
        // ListView.
        ListView list = options instanceof ListView ? (ListView) options : (ListView) options.getParent();
        // Index 1 is the row for 90% in this dialog's list.
        assertEquals(1, list.getCheckedItemPosition());
        // The next start: the screen at 90 % of its density, the text 1.15 times larger.
        android.content.res.Configuration base = app.activity().getApplicationContext().getResources().getConfiguration();
        org.robolectric.android.controller.ActivityController<MainActivity> next = org.robolectric.Robolectric.buildActivity(MainActivity.class).create();
        android.content.res.Configuration shown = next.get().getResources().getConfiguration();
        // Integer arithmetic truncates: a base of 320 dpi gives 320 * 90 / 100 = 288.
        assertEquals(base.densityDpi * 90 / 100, shown.densityDpi);
        // With a base font scale of 1.0 the new start must show 1.15; the 0.001 delta absorbs
        // float rounding.
        assertEquals(base.fontScale * 1.15f, shown.fontScale, 0.001f);
        // This activity was built here, outside the driver, so it is torn down here.
        next.destroy();
    }

    /** Down the settings list until [title] holds the focus, then OK. */
    private void openItem(String title) {
        // At most 15 presses, stopping as soon as the title matches. RIGHT is sent while no
        // settings row holds the focus, to bring the focus into the list; after that, DOWN moves
        // along it.
        for (int i = 0; i < 15 && !title.equals(focusedTitle()); i++) {
            Ndet.key(app, focusedTitle() == null ? "DPAD_RIGHT" : "DPAD_DOWN");
        }
        assertEquals(app.describe(), title, focusedTitle());
        Ndet.key(app, "DPAD_CENTER");
    }

    private String focusedTitle() {
        View focused = app.activity().getWindow().getDecorView().findFocus();
        // Null whenever the focused view has no settings title inside it, for example when the
        // focus is on the rail.
        TextView title = focused == null ? null : focused.findViewById(R.id.newui_settings_item_title);
        return title == null ? null : title.getText().toString();
    }
}
