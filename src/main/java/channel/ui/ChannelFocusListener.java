/*
 * Focus handler for one channel row. On gaining focus, it clears the row's highlight, grows the
 * row to 1.05 scale over 300 ms, reports its position through onPositionSelected and marks the
 * title selected. On losing focus, it shrinks the row back to 1.0 and unselects the title.
 */
package channel.ui;

import kotlin.jvm.internal.Intrinsics;

import android.view.View;
import android.widget.TextView;

import channel.model.TvChannelToSelectDto;

import logging.AppLogger;
public final class ChannelFocusListener implements View.OnFocusChangeListener {
    public final ChannelAdapter adapter;
    public final TvChannelToSelectDto channel;
    public final ChannelViewHolder holder;

    public ChannelFocusListener(TvChannelToSelectDto tvChannelToSelectDto, ChannelViewHolder channelViewHolder, ChannelAdapter channelAdapter) {
        this.channel = tvChannelToSelectDto;
        this.holder = channelViewHolder;
        this.adapter = channelAdapter;
    }

    @Override
    public final void onFocusChange(View view, boolean hasFocus) {
        TvChannelToSelectDto tvChannelToSelectDto = this.channel;
        Intrinsics.checkNotNullParameter(tvChannelToSelectDto, "$channel");
        ChannelViewHolder channelViewHolder = this.holder;
        Intrinsics.checkNotNullParameter(channelViewHolder, "this$0");
        ChannelAdapter channelAdapter = this.adapter;
        Intrinsics.checkNotNullParameter(channelAdapter, "this$1");
        View itemView = channelViewHolder.itemView;
        TextView textView = channelViewHolder.title;
        if (hasFocus) {
            StringBuilder builder = new StringBuilder("ViewHolder.bind():\n\titemView.setOnFocusChangeListener: \n\t");
            String title = tvChannelToSelectDto.title;
            builder.append(title);
            builder.append(" focused");
            AppLogger.logDebug("ChannelsAdapter: ".concat(builder.toString()));
            // Must come before the grow animation, because setHighlighted cancels any running
            // animation and snaps scale to 1.0. Called afterwards, it would stop the grow at its
            // start.
            channelViewHolder.setHighlighted(false);
            itemView.animate().scaleX(1.05f).scaleY(1.05f).setDuration(300).start();
            // The adapter receives the holder's position at focus time, not the position it had
            // when this listener was bound.
            Integer position = Integer.valueOf(channelViewHolder.getPosition());
            channelAdapter.onPositionSelected.invoke(position);
            textView.setSelected(true);
            AppLogger.logDebug("✅ Channel Focus: White background via state_focused for '" + title + "'");
            return;
        }
        // Losing focus leaves the activated state alone, so a highlight set by the left or right
        // key stays on the row.
        itemView.animate().scaleX(1.0f).scaleY(1.0f).setDuration(300).start();
        textView.setSelected(false);
    }
}
