package runvod;

import android.os.Bundle;

import androidx.fragment.app.Fragment;

import com.ixvoro.iptv.presentation.activities.MainActivity;

import run.AppDriver;

/** Log-in and the way into a catalogue the main menu's genre list takes (StartupFragment's navigation). */
final class VodApp {
    final AppDriver app = new AppDriver();

    void loginDemo() throws Exception {
        app.launch();
        app.waitForScreen("NewAuthorizationFragment", 10_000);
        app.input("click login"); app.type("demo");
        app.input("click password"); app.type("demo123");
        app.input("click buttonLogin");
        if (app.waitForScreen("UpdateAvailableDialogFragment", 5_000)) app.input("click button_cancel");
        app.waitForScreen("StartupFragment", 10_000);
        // Robolectric gives the activity's window its focus back after a dialog only when told;
        // the view root drops keys while its window lacks focus.
        app.activity().getWindow().getDecorView().getViewRootImpl().windowFocusChanged(true);
        app.settle(300);
    }

    /** Opens a catalogue with the genre extras the fragment reads, as StartupFragment does for a chosen genre. */
    void open(Fragment fragment, String idKey, int genreId, String titleKey, String title) {
        Bundle bundle = new Bundle();
        bundle.putInt(idKey, genreId);
        bundle.putString(titleKey, title);
        fragment.setArguments(bundle);
        ((MainActivity) app.activity()).replaceFragment(fragment);
        app.settle(1500);
    }

}
