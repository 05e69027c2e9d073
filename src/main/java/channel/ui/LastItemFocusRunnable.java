/*
 * Moves focus to the last channel row after a wrap-around from the first one, posted after
 * scrolling there. The mode field picks the pass: 0 is the first attempt, and it queues a single
 * mode-1 pass after 50 ms when the row has no holder yet. The mode-1 pass requests focus if it can
 * and reports the position either way.
 */
package channel.ui;

import kotlin.jvm.internal.Intrinsics;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;


import logging.AppLogger;
public final class LastItemFocusRunnable implements Runnable {
    public final int mode;
    public final RecyclerView recyclerView;
    public final int position;
    public final ChannelAdapter adapter;

    public LastItemFocusRunnable(RecyclerView recyclerView, int lastPosition, ChannelAdapter channelAdapter, int mode) {
        this.mode = mode;
        this.recyclerView = recyclerView;
        this.position = lastPosition;
        this.adapter = channelAdapter;
    }

    @Override
    public final void run() {
        // The local named lastPosition holds the mode, while position holds the target row index.
        int lastPosition = this.mode;
        int position = this.position;
        RecyclerView recyclerView = this.recyclerView;
        ChannelAdapter channelAdapter = this.adapter;
        Intrinsics.checkNotNullParameter(channelAdapter, "this$0");
        switch (lastPosition) {
            case 0:
                RecyclerView.ViewHolder viewHolder = recyclerView.findViewHolderForAdapterPosition(position);
                if (viewHolder != null) {
                    viewHolder.itemView.requestFocus();
                    // The last row's index is reported as an Integer, only after focus has been
                    // requested on its view.
                    channelAdapter.onPositionSelected.invoke(Integer.valueOf(position));
                    AppLogger.logDebug("✅ Channel Adapter: Switched to last item at position " + position + " (DPAD_UP from first)");
                    return;
                }
                // The view holder is not laid out yet: retry once after a short delay
                recyclerView.postDelayed(new LastItemFocusRunnable(recyclerView, position, channelAdapter, 1), 50);
                return;
            default:
                // The retry reports the position even when no holder exists, so the adapter can be
                // told about a row that did not receive focus.
                RecyclerView.ViewHolder retryViewHolder = recyclerView.findViewHolderForAdapterPosition(position);
                if (retryViewHolder != null) {
                    View view = retryViewHolder.itemView;
                    if (view != null) {
                        view.requestFocus();
                    }
                }
                channelAdapter.onPositionSelected.invoke(Integer.valueOf(position));
                AppLogger.logInternal("✅ Channel Adapter: Switched to last item (retry DPAD_UP)", "/internal/message", "INTERNAL");
                return;
        }
    }
}
