package fixes;

import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.LiveData;

import run.AppDriver;
import run.Session;

/** Logs in with the stub's demo account by password, as a person does, and reaches the screens these tests start from. */
final class FixesSession {
    static void login(AppDriver app) {
        Session.focusWindow(app);
        Session.login(app, "demo", "demo123");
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
