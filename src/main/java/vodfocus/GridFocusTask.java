package vodfocus;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.ixvoro.iptv.presentation.fragments.alterex.select_show.AlterexShowSelectFragment;

import logging.AppLogger;

/**
 * Focus work on the video library grid, run after a layout pass or a delay. Kind 0 focuses the
 * restored row and ends the scroll restoration; kind 1 (posted after onResume) gives the grid its
 * first focus once and ends a restoration that never got a layout pass.
 */
public final class GridFocusTask implements Runnable {
    public final AlterexShowSelectFragment fragment;
    public final int position;
    public final int kind;

    public GridFocusTask(AlterexShowSelectFragment fragment, int position, int kind) {
        this.fragment = fragment;
        this.position = position;
        this.kind = kind;
    }

    @Override
    public void run() {
        AlterexShowSelectFragment fragment = this.fragment;
        if (fragment.getView() == null) {
            return;
        }
        switch (this.kind) {
            case 0: {
                RecyclerView.ViewHolder holder = fragment.verticalGridViewMovies.findViewHolderForAdapterPosition(this.position);
                if (holder != null) {
                    holder.itemView.requestFocus();
                } else {
                    fragment.verticalGridViewMovies.requestFocus();
                }
                fragment.scrollRestorePending = false;
                fragment.initialSelectionHandled = true;
                AppLogger.log("✅ VOD Select: Focus restored to position " + this.position);
                return;
            }
            default: {
                if (!fragment.initialFocusHandled) {
                    fragment.initialFocusHandled = true;
                    View grid = fragment.verticalGridViewMovies;
                    grid.requestFocus();
                }
                fragment.scrollRestorePending = false;
                return;
            }
        }
    }
}
