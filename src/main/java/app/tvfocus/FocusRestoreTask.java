/*
 * Moves focus to the row at an adapter position in the fragment's channelsRecyclerView. Mode 0
 * only requests focus. In mode 1 a found row is focused and activated, isRestoringFocus is cleared
 * and completion is logged. If no view holder is bound, mode 1 posts a mode 2 retry after 100 ms
 * instead. Mode 2, and any other value, focuses and activates the row if a holder exists, then
 * clears isRestoringFocus either way, so the flag is reset after at most one retry.
 */
package app.tvfocus;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.ixvoro.iptv.presentation.fragments.tv.select_show.TvChannelShowLiveSelectFragment;


import logging.AppLogger;

// Restores focus to a channel row; mode 1 retries once through mode 2 when the row is not laid out yet.
public final class FocusRestoreTask implements Runnable {
    public final int mode;
    public final TvChannelShowLiveSelectFragment fragment;
    public final int position;

    public FocusRestoreTask(TvChannelShowLiveSelectFragment tvChannelShowLiveSelectFragment, int i, int i2) {
        this.mode = i2;
        this.fragment = tvChannelShowLiveSelectFragment;
        this.position = i;
    }

    @Override // java.lang.Runnable
    public final void run() {
        int i = this.position;
        TvChannelShowLiveSelectFragment tvChannelShowLiveSelectFragment = this.fragment;
        switch (this.mode) {
            case 0: {
                RecyclerView recyclerView = tvChannelShowLiveSelectFragment.channelsRecyclerView;
                // Returns null when no attached child holds that adapter position, for example
                // position 40 while only rows 0 to 15 are laid out.
                RecyclerView.ViewHolder holder = recyclerView.findViewHolderForAdapterPosition(i);
                if (holder != null) {
                    View itemView = holder.itemView;
                    if (itemView != null) {
                        itemView.requestFocus();
                    }
                }
                return;
            }
            case 1: {
                RecyclerView recyclerView2 = tvChannelShowLiveSelectFragment.channelsRecyclerView;
                RecyclerView.ViewHolder holder2 = recyclerView2.findViewHolderForAdapterPosition(i);
                if (holder2 != null) {
                    View view = holder2.itemView;
                    view.requestFocus();
                    view.setActivated(true);
                    AppLogger.log("✅ TV Select: Focus restored to position " + i);
                    // In mode 1 the flag is cleared only on this success path; on a miss it stays
                    // set until the retry runs.
                    tvChannelShowLiveSelectFragment.isRestoringFocus = false;
                    AppLogger.logEvent("✅ TV Select: Restoration completed - auto-focus enabled", "/internal/message", "INTERNAL");
                    return;
                }
                AppLogger.log("⚠️ TV Select: ViewHolder not found at position " + i);
                RecyclerView recyclerView3 = tvChannelShowLiveSelectFragment.channelsRecyclerView;
                // The retry uses mode 2, which never posts again, so a missing row causes one
                // extra attempt rather than a loop.
                recyclerView3.postDelayed(new FocusRestoreTask(tvChannelShowLiveSelectFragment, i, 2), 100L);
                return;
            }
            default: {
                RecyclerView recyclerView4 = tvChannelShowLiveSelectFragment.channelsRecyclerView;
                RecyclerView.ViewHolder holder3 = recyclerView4.findViewHolderForAdapterPosition(i);
                if (holder3 != null) {
                    View itemView = holder3.itemView;
                    if (itemView != null) {
                        itemView.requestFocus();
                    }
                }
                View view = null;
                if (holder3 != null) {
                    view = holder3.itemView;
                }
                if (view != null) {
                    view.setActivated(true);
                }
                // Cleared even when the holder is still missing, so auto-focus is not left
                // disabled.
                tvChannelShowLiveSelectFragment.isRestoringFocus = false;
                AppLogger.logEvent("✅ TV Select: Focus restored (retry)", "/internal/message", "INTERNAL");
                return;
            }
        }
    }
}
