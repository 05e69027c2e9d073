package runtv;

import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import run.AppDriver;

/** Logs in with the stub's demo account and opens the TV channel browser of a genre, as the main menu does. */
final class TvSession {
    /** Gives the activity's window the input focus, as Android does once it shows; keys reach only a focused window. */
    static void focusWindow(AppDriver app) throws Exception {
        Object root = app.activity().getWindow().getDecorView().getViewRootImpl();
        root.getClass().getMethod("windowFocusChanged", boolean.class).invoke(root, true);
        app.settle(200);
    }

    static void loginAndOpenGenre(AppDriver app, int genreId, String genreTitle) throws Exception {
        focusWindow(app);
        app.waitForScreen("NewAuthorizationFragment", 10_000);
        app.input("click login"); app.type("demo");
        app.input("click password"); app.type("demo123");
        app.input("click buttonLogin");
        if (app.waitForScreen("UpdateAvailableDialogFragment", 5_000)) app.input("click button_cancel");
        app.waitForScreen("StartupFragment", 10_000);
        FragmentActivity activity = app.activity();
        Fragment fragment = (Fragment) Class.forName(
                "com.ixvoro.iptv.presentation.fragments.tv.select_show.TvChannelShowLiveSelectFragment")
                .getDeclaredConstructor().newInstance();
        Bundle bundle = new Bundle();
        bundle.putInt("EXTRA_TV_GENRE_ID", genreId);
        bundle.putString("EXTRA_TV_GENRE_TITLE", genreTitle);
        fragment.setArguments(bundle);
        activity.getClass().getMethod("replaceFragment", Fragment.class).invoke(activity, fragment);
        app.waitForScreen("TvChannelShowLiveSelectFragment", 10_000);
    }

    private TvSession() {}
}
