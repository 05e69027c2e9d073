package runvod;

import android.os.Bundle;

import androidx.fragment.app.Fragment;

import com.ixvoro.iptv.presentation.activities.MainActivity;

import run.AppDriver;
import run.Session;

/** Log-in and the way into a catalogue the main menu's genre list takes (StartupFragment's navigation). */
final class VodApp {
    final AppDriver app = new AppDriver();

    void loginDemo() throws Exception {
        app.launch();
        Session.login(app, "demo", "demo123");
        Session.focusWindow(app);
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
