/*
 * Turns key-down presses on one movie row into calls on its adapter's callbacks. Left (21) leaves
 * the list and right (22) selects this row's show; both always consume the key. Down (20) on the
 * last row and up (19) on the first row ask for paging.
 */
package app.movie.list;

import kotlin.jvm.internal.Intrinsics;

import android.view.KeyEvent;
import android.view.View;

import app.alterex.show.ShowUI;

public final class MovieKeyListener implements View.OnKeyListener {
    public final MovieListAdapter adapter;

    public final ShowUI movie;

    public MovieKeyListener(MovieListAdapter movieListAdapter, ShowUI movieUI) {
        this.adapter = movieListAdapter;
        this.movie = movieUI;
    }

    @Override
    public final boolean onKey(View v, int i, KeyEvent keyEvent) {
        boolean z = false;
        MovieListAdapter movieListAdapter = this.adapter;
        Intrinsics.checkNotNullParameter(movieListAdapter, "this$0");
        ShowUI showUI = this.movie;
        Intrinsics.checkNotNullParameter(showUI, "$movie");
        if (keyEvent.getAction() == 0) {
            if (i == 21) {
                movieListAdapter.onFocusLeave.invoke();
                z = true;
            } else if (i == 22) {
                movieListAdapter.onItemSelected.invoke(showUI);
                z = true;
            } else if (i == 20 && movieListAdapter.getCurrentList().indexOf(showUI) == movieListAdapter.getItemCount() - 1) {
                // DPAD down on the last item asks for the next page.
                z = movieListAdapter.onNextPage.invoke();
            } else if (i == 19 && movieListAdapter.getCurrentList().indexOf(showUI) == 0) {
                // DPAD up on the first item asks for the previous page.
                z = movieListAdapter.onPreviousPage.invoke();
            }
        }
        // Stays false for key releases, for other keys and for down or up away from the list ends.
        // For example, with 10 rows a down press reaches onNextPage only at index 9, and it then
        // returns that callback's answer; a false return leaves the event to the view's default
        // handling.
        return z;
    }
}
