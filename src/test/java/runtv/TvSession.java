package runtv;

import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import run.AppDriver;
import run.Session;

/** Logs in with the stub's demo account and opens the TV channel browser of a genre, as the main menu does. */
final class TvSession {
    static void loginAndOpenGenre(AppDriver app, int genreId, String genreTitle) throws Exception {
        Session.focusWindow(app);
        Session.login(app, "demo", "demo123");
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
