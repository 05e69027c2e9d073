/*
 * Waits for a layout pass on a fragment's list view, then stops listening and scrolls that list to
 * the saved position. It then posts the focus step for that position. For mode 0 the list is
 * channelsRecyclerView and the follow-up is a mode 1 FocusRestoreTask. For any other mode it is
 * the leanback verticalGridViewMovies and a mode 0 GridFocusTask.
 */
package app.tvfocus;

import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.ixvoro.iptv.presentation.fragments.tv.select_show.TvChannelShowLiveSelectFragment;
import com.ixvoro.iptv.presentation.fragments.alterex.select_show.AlterexShowSelectFragment;

import logging.AppLogger;

import vodfocus.GridFocusTask;

// One-shot listener: once the list is laid out, scrolls to the position and posts the focus restore.
public final class ScrollOnLayoutListener implements View.OnLayoutChangeListener {
    /**
     * Mode 0 expects a TvChannelShowLiveSelectFragment and any other value a
     * AlterexShowSelectFragment. A mismatch throws ClassCastException in onLayoutChange.
     */
    public final int mode;
    public final Fragment fragment;
    public final int position;

    public ScrollOnLayoutListener(Fragment fragment, int i, int i2) {
        this.mode = i2;
        this.fragment = fragment;
        this.position = i;
    }

    @Override // android.view.View.OnLayoutChangeListener
    public final void onLayoutChange(View v, int i, int i2, int i3, int i4, int i5, int i6, int i7, int i8) {
        int i9 = this.position;
        Fragment fragment = this.fragment;
        switch (this.mode) {
            case 0: {
                TvChannelShowLiveSelectFragment tvChannelShowLiveSelectFragment = (TvChannelShowLiveSelectFragment) fragment;
                View view = tvChannelShowLiveSelectFragment.channelsRecyclerView;
                // Removal happens first, so layout changes caused by the scroll below do not run
                // this handler again; it only detaches if it was registered on this same view.
                view.removeOnLayoutChangeListener(this);
                AppLogger.log("✅ TV Select: Layout completed, restoring focus to position " + i9);
                RecyclerView recyclerView = tvChannelShowLiveSelectFragment.channelsRecyclerView;
                recyclerView.scrollToPosition(i9);
                View view2 = tvChannelShowLiveSelectFragment.channelsRecyclerView;
                // Posting defers the focus step to a later message on the UI thread instead of
                // running it inside the layout callback.
                view2.post(new FocusRestoreTask(tvChannelShowLiveSelectFragment, i9, 1));
                return;
            }
            default: {
                AlterexShowSelectFragment alterexShowSelectFragment = (AlterexShowSelectFragment) fragment;
                View view3 = alterexShowSelectFragment.verticalGridViewMovies;
                // The same order as mode 0 applies here: detach, scroll, then post the focus task
                // on the grid.
                view3.removeOnLayoutChangeListener(this);
                AppLogger.log("✅ VOD Select: Layout completed, scrolling to position " + i9);
                androidx.leanback.widget.BaseGridView gridView = alterexShowSelectFragment.verticalGridViewMovies;
                gridView.scrollToPosition(i9);
                View view4 = alterexShowSelectFragment.verticalGridViewMovies;
                view4.post(new GridFocusTask(alterexShowSelectFragment, i9, 0));
                return;
            }
        }
    }
}
