package fixes;

import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.LiveData;

import run.AppDriver;

/** Logs in with the stub's demo account by password, as a person does, and reaches the screens these tests start from. */
final class FixesSession {
    /** Gives the activity's window the input focus, as Android does once it shows; keys reach only a focused window. */
    static void login(AppDriver app) throws Exception {
        Object root = app.activity().getWindow().getDecorView().getViewRootImpl();
        root.getClass().getMethod("windowFocusChanged", boolean.class).invoke(root, true);
        app.waitForScreen("NewAuthorizationFragment", 10_000);
        app.input("click login"); app.type("demo");
        app.input("click password"); app.type("demo123");
        app.input("click buttonLogin");
        if (app.waitForScreen("UpdateAvailableDialogFragment", 8_000)) app.input("click button_cancel");
        if (!app.waitForScreen("StartupFragment", 15_000)) throw new AssertionError("no main menu: " + app.describe());
    }

    /** Opens a TV genre's channel browser as the main menu does. */
    static void openGenre(AppDriver app, int genreId, String title) throws Exception {
        Fragment fragment = (Fragment) Class.forName(
                "com.ixvoro.iptv.presentation.fragments.tv.select_show.TvChannelShowLiveSelectFragment")
                .getDeclaredConstructor().newInstance();
        Bundle bundle = new Bundle();
        bundle.putInt("EXTRA_TV_GENRE_ID", genreId);
        bundle.putString("EXTRA_TV_GENRE_TITLE", title);
        fragment.setArguments(bundle);
        app.activity().getClass().getMethod("replaceFragment", Fragment.class).invoke(app.activity(), fragment);
        app.waitForScreen("TvChannelShowLiveSelectFragment", 10_000);
    }

    /** The channel the live player plays, as its view model holds it (the toolbar is hidden between zaps). */
    static String playingChannel(AppDriver app) throws Exception {
        for (Fragment f : app.activity().getSupportFragmentManager().getFragments()) {
            if (f.getClass().getSimpleName().equals("TvChannelShowLivePlayerFragment")) {
                Object viewModel = f.getClass().getMethod("getViewModel").invoke(f);
                Object channel = ((LiveData<?>) viewModel.getClass().getMethod("getCurrentChannel").invoke(viewModel)).getValue();
                return channel == null ? null : (String) channel.getClass().getMethod("getName").invoke(channel);
            }
        }
        return null;
    }

    private FixesSession() {}
}
