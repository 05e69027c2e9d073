/*
 * Holds one channel row's view and its six child views, found once when the holder is created. It
 * also keeps the owning adapter, so listeners can reach its callbacks and list. setHighlighted
 * sets the row's activated state and scale together, and the key and focus listeners both call it.
 */
package channel.ui;

import kotlin.jvm.internal.Intrinsics;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

public final class ChannelViewHolder extends RecyclerView.ViewHolder {
    public static final int DEFAULT_VALUE = 0;
    public final ChannelAdapter adapter;
    public final ImageView channelIcon;
    public final TextView channelNumber;
    public final ImageView favoriteIcon;
    public final ImageView lockIcon;
    public final ImageView recordIcon;
    public final TextView title;

    /**
     * Each lookup throws if the inflated layout lacks that id, so the layout and these ids must
     * change together.
     */
    public ChannelViewHolder(ChannelAdapter channelAdapter, View view) {
        super(view);
        this.adapter = channelAdapter;
        View channelIconView = view.findViewById(2131427564);
        Intrinsics.checkNotNullExpressionValue(channelIconView, "view.findViewById(R.id.channelIcon)");
        this.channelIcon = (ImageView) channelIconView;
        View favoriteIconView = view.findViewById(2131427563);
        Intrinsics.checkNotNullExpressionValue(favoriteIconView, "view.findViewById(R.id.channelFavoriteIcon)");
        this.favoriteIcon = (ImageView) favoriteIconView;
        View titleView = view.findViewById(2131427914);
        Intrinsics.checkNotNullExpressionValue(titleView, "view.findViewById(R.id.item_title)");
        this.title = (TextView) titleView;
        View recordView = view.findViewById(2131427913);
        Intrinsics.checkNotNullExpressionValue(recordView, "view.findViewById(R.id.item_record)");
        this.recordIcon = (ImageView) recordView;
        View lockView = view.findViewById(2131427909);
        Intrinsics.checkNotNullExpressionValue(lockView, "view.findViewById(R.id.item_lock)");
        this.lockIcon = (ImageView) lockView;
        View numberView = view.findViewById(2131427565);
        Intrinsics.checkNotNullExpressionValue(numberView, "view.findViewById(R.id.channelNumber)");
        this.channelNumber = (TextView) numberView;
    }

    /**
     * Cancels any running scale animation before setting scale directly; otherwise an unfinished
     * focus animation would override it. Highlighted means activated at scale 1.05, and not
     * highlighted means not activated at 1.0.
     */
    public final void setHighlighted(boolean highlighted) {
        View view = this.itemView;
        view.setActivated(highlighted);
        if (highlighted) {
            view.animate().cancel();
            view.setScaleX(1.05f);
            view.setScaleY(1.05f);
            return;
        }
        view.animate().cancel();
        view.setScaleX(1.0f);
        view.setScaleY(1.0f);
    }
}
