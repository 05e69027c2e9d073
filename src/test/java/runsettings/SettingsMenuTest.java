/*
 * Checks the settings menu as it behaves after login. openSettings shows a SettingsDialogFragment
 * on the fragment manager of the StartupFragment. open clicks an item by label, scrolling the grid
 * to its end first when the label is not on screen. closeDialogs dismisses every dialog fragment
 * of the activity, so each reopening builds the dialogs anew. The autostart tests first empty
 * Robolectric's queue of started activities, so that only starts caused by the boot broadcast are
 * counted afterwards.
 */
package runsettings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.leanback.widget.VerticalGridView;
import com.ixvoro.iptv.framework.util.startup.BootReceiver;
import com.ixvoro.iptv.presentation.dialogs.settings.main.SettingsDialogFragment;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;
import run.AppDriver;
import run.HostRunner;
import run.Session;
import run.StartApp;

/** The settings menu as a person drives it after login: its dialogs, the network tools, the grid's keys, autostart. */
@RunWith(HostRunner.class)
@Config(qualifiers = StartApp.TV)
public class SettingsMenuTest {
    private final AppDriver app = new AppDriver();

    @Before
    public void start() throws Exception {
        app.launch();
        Session.login(app, "demo", "demo123");
    }

    @After
    public void finish() {
        app.finish();
    }

    @Test
    public void aChoiceMadeInAMenuDialogIsShownAsChosenWhenReopened() {
        openSettings();
        open("Насыщенность видео");
        assertEquals("VideoSaturationDialogFragment", app.topScreen());
        app.input("click Высокая");
        closeDialogs();
        openSettings();
        open("Насыщенность видео");
        assertTrue(app.describe(), app.texts().contains("✓ Высокая"));

        closeDialogs();
        openSettings();
        open("Часы в плеере");
        app.input("click Сверху справа");
        closeDialogs();
        openSettings();
        open("Часы в плеере");
        assertTrue(app.describe(), app.texts().contains("✓ Сверху справа"));
    }

    @Test
    public void networkToolsRunTheSpeedTestAndTheConnectionCheck() {
        openSettings();
        app.input("click Состояние сети");
        // The network tools dialog is checked right after the click, without a wait, so it must be
        // on top at once.
        assertEquals("NetworkToolsDialog", app.topScreen());
        app.input("click Скорость");
        assertTrue(app.waitForScreen("NetworkSpeedFragment", 10_000));
        // The speed test page gets 20 s before its «Тестовый файл» text must appear.
        assertTrue(app.describe(), app.waitForText("Тестовый файл", 20_000));
        app.input("click Проверка соединения");
        assertTrue(app.waitForScreen("ConnCheckDialogFragment", 10_000));
        app.input("click Проверить");
        assertTrue(app.describe(), app.waitForText("Проверка соединения завершена", 40_000));
        assertTrue(app.describe(), app.waitForText("Каналы: в порядке", 5_000));
    }

    @Test
    public void dpadDownMovesThroughTheSettingsAndUpComesBack() {
        openSettings();
        VerticalGridView grid = grid();
        assertEquals(0, grid.getSelectedPosition());
        // The dialog's window takes the key focus, as on a device (the host gives it only to the activity).
        org.robolectric.shadows.ShadowViewRootImpl viewRoot = org.robolectric.shadow.api.Shadow.extract(grid.getRootView().getViewRootImpl());
        viewRoot.callWindowFocusChanged(true);
        app.settle(200);
        // Each key press moves the selection exactly one row: two DOWN presses from 0 reach 2, and
        // one UP returns to 1.
        app.input("key DPAD_DOWN");
        app.input("key DPAD_DOWN");
        assertEquals(2, grid.getSelectedPosition());
        app.input("key DPAD_UP");
        assertEquals(1, grid.getSelectedPosition());
        // Below the last row DOWN is consumed: the selection stays in the menu.
        int last = grid.getAdapter().getItemCount() - 1;
        // setSelectedPosition jumps to the last row without any key. The 500 ms settle lets the
        // grid get there before DOWN is pressed.
        grid.setSelectedPosition(last);
        app.settle(500);
        app.input("key DPAD_DOWN");
        assertEquals(last, grid.getSelectedPosition());
        assertEquals("SettingsDialogFragment", app.topScreen());
    }

    @Test
    public void bootCompletedStartsNothingWhileAutostartIsOff() {
        // getNextStartedActivity removes one recorded start on each call, so this empty loop
        // drains the starts left from launch and login.
        while (Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity() != null) { }
        // The receiver is called directly with a boot intent, and this test changes no setting
        // first.
        new BootReceiver().onReceive(RuntimeEnvironment.getApplication(), new Intent(Intent.ACTION_BOOT_COMPLETED));
        app.settle(1_000);
        assertNull(Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp-normal-port")
    public void onThePhoneAutostartTurnedOnLaunchesTheAppAtBoot() {
        openSettings();
        open("Автозапуск");
        assertEquals("AutostartDialogFragment", app.topScreen());
        app.input("click Включён");
        // The choice must already be stored right after the click, as AutostartController reads
        // it.
        assertTrue(com.ixvoro.iptv.framework.util.startup.AutostartController.isEnabled(RuntimeEnvironment.getApplication()));
        closeDialogs();
        while (Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity() != null) { }
        org.robolectric.shadows.ShadowSettings.setCanDrawOverlays(true);
        // Unlike the direct receiver call in the previous test, this boot intent goes out as a
        // real broadcast, limited to the app's package. Overlays are allowed just before it is
        // sent.
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED).setPackage(RuntimeEnvironment.getApplication().getPackageName()));
        app.settle(8_000);
        Intent started = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        // The message is the started intent as a string, or "null" when nothing started within the
        // 8 s settle.
        assertTrue(String.valueOf(started), started != null);
    }

    private void open(String item) {
        // app.find throws IllegalStateException for a label that is not shown. Scrolling to the
        // last row binds the lower items, such as «Автозапуск», so the click can find them.
        try { app.find(item); } catch (IllegalStateException e) { grid().scrollToPosition(grid().getAdapter().getItemCount() - 1); app.settle(800); }
        app.input("click " + item);
    }

    private VerticalGridView grid() {
        // Returns the grid of the first SettingsDialogFragment among the activity's fragments, and
        // throws when no settings menu is open.
        for (Fragment f : app.activity().getSupportFragmentManager().getFragments())
            if (f instanceof SettingsDialogFragment) return ((SettingsDialogFragment) f).verticalGrid;
        throw new IllegalStateException("no settings menu");
    }

    /** As ui.ItemClickListener does for the main menu's settings tile. */
    private void openSettings() {
        // The fragment is matched by its simple class name. When more than one StartupFragment is
        // present, the last one found is used.
        Fragment startup = null;
        for (Fragment f : app.activity().getSupportFragmentManager().getFragments())
            if (f.getClass().getSimpleName().equals("StartupFragment")) startup = f;
        new SettingsDialogFragment().show(startup.getParentFragmentManager(), "SettingsDialog");
        assertTrue(app.waitForScreen("SettingsDialogFragment", 5_000));
    }

    private void closeDialogs() {
        // dismissAllowingStateLoss closes the dialogs even after the state has been saved. Only
        // fragments at the activity level are dismissed, and the 500 ms settle lets them go away.
        for (Fragment f : app.activity().getSupportFragmentManager().getFragments())
            if (f instanceof DialogFragment) ((DialogFragment) f).dismissAllowingStateLoss();
        app.settle(500);
    }
}
