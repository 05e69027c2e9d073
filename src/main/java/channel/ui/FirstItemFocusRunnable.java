/*
 * Moves focus to the first channel row after a wrap-around from the last one, posted after
 * scrollToPosition(0). The position field acts as a mode, not a target: 0 is the first attempt,
 * any other value is the retry, and the target is always adapter position 0.
 */
package channel.ui;

import kotlin.jvm.internal.Intrinsics;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;


import logging.AppLogger;
public final class FirstItemFocusRunnable implements Runnable {
    public final int position;
    public final RecyclerView recyclerView;
    public final ChannelAdapter adapter;

    public FirstItemFocusRunnable(int position, RecyclerView recyclerView, ChannelAdapter channelAdapter) {
        this.position = position;
        this.recyclerView = recyclerView;
        this.adapter = channelAdapter;
    }

    @Override
    public final void run() {
        int position = this.position;
        RecyclerView recyclerView = this.recyclerView;
        ChannelAdapter channelAdapter = this.adapter;
        switch (position) {
            case 0:
                Intrinsics.checkNotNullParameter(channelAdapter, "this$0");
                // Returns null while the scroll has not yet produced a holder for position 0, in
                // which case focus cannot be requested yet.
                RecyclerView.ViewHolder viewHolder = recyclerView.findViewHolderForAdapterPosition(0);
                if (viewHolder != null) {
                    viewHolder.itemView.requestFocus();
                    // Position 0 is reported only after focus has been requested on its view.
                    channelAdapter.onPositionSelected.invoke(0);
                    AppLogger.logInternal("✅ Channel Adapter: Switched to first item at position 0 (DPAD_DOWN from last)", "/internal/message", "INTERNAL");
                    return;
                }
                // The view holder is not laid out yet: retry once after a short delay
                recyclerView.postDelayed(new FirstItemFocusRunnable(1, recyclerView, channelAdapter), 50);
                return;
            default:
                Intrinsics.checkNotNullParameter(channelAdapter, "this$0");
                // The retry never reposts. If the holder is still missing, focus stays where it
                // was, yet position 0 is still reported through onPositionSelected.
                RecyclerView.ViewHolder retryViewHolder = recyclerView.findViewHolderForAdapterPosition(0);
                if (retryViewHolder != null) {
                    View view = retryViewHolder.itemView;
                    if (view != null) {
                        view.requestFocus();
                    }
                }
                channelAdapter.onPositionSelected.invoke(0);
                AppLogger.logInternal("✅ Channel Adapter: Switched to first item (retry DPAD_DOWN)", "/internal/message", "INTERNAL");
                return;
        }
    }
}
