/*
 * Binds one row of the show list. The constructor looks up the row's layout, record icon and two
 * text views once, and applyState later restyles them from three flags. focused decides which
 * highlight flag counts, and that flag decides the row background and the text color that the name
 * and start time share. A FocusChangeDispatcher built with this holder is set as the layout's
 * focus listener.
 */
package tvchannel.ui;

import android.content.res.Resources;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import focus.FocusChangeDispatcher;

import kotlin.NoWhenBranchMatchedException;
import kotlin.Pair;
import kotlin.jvm.internal.Intrinsics;

/**
 * Элемент списка телепередач
 */
public final class TvShowListItemViewHolder extends RecyclerView.ViewHolder {

    public final View rootView;

    public final LinearLayout itemLayout;

    public final ImageView recordIcon;

    public final TextView showNameText;

    public final TextView startTimeText;

    /**
     * applyState reads this to choose between highlightFocused and highlightUnfocused.
     */
    public boolean focused;

    public boolean highlightFocused;

    public boolean highlightUnfocused;

    public TvShowListItemViewHolder(View itemView) {
        super(itemView);
        this.rootView = itemView;
        View findViewById = itemView.findViewById(2131428397);
        // Each lookup throws if the view is missing from the item layout, so a layout without
        // these IDs fails at construction.
        Intrinsics.checkNotNullExpressionValue(findViewById, "itemView.findViewById(\n …electTvShowListItem\n    )");
        this.itemLayout = (LinearLayout) findViewById;
        View findViewById2 = itemView.findViewById(2131428398);
        Intrinsics.checkNotNullExpressionValue(findViewById2, "itemView.findViewById(\n …ecordIcon_ImageView\n    )");
        this.recordIcon = (ImageView) findViewById2;
        View findViewById3 = itemView.findViewById(2131428399);
        Intrinsics.checkNotNullExpressionValue(findViewById3, "itemView.findViewById(\n …m_ShowName_TextView\n    )");
        this.showNameText = (TextView) findViewById3;
        View findViewById4 = itemView.findViewById(2131428400);
        Intrinsics.checkNotNullExpressionValue(findViewById4, "itemView.findViewById(\n …_StartTime_TextView\n    )");
        this.startTimeText = (TextView) findViewById4;
        this.itemLayout.setOnFocusChangeListener(new FocusChangeDispatcher(2, this));
    }

    public final void applyState() {
        Resources resources = this.rootView.getContext().getResources();
        boolean hasFocus = this.focused;
        // This text color is used in three of the four states; only the unfocused, unhighlighted
        // state uses a different one.
        Integer num = 2131099678;
        Pair pair;
        // There are four outcomes. Focused-and-highlighted and unfocused-and-highlighted share one
        // background. Focused without highlight keeps the common text color but gets its own
        // background, and unfocused without highlight changes both.
        if (hasFocus) {
            boolean highlighted = this.highlightFocused;
            if (highlighted) {
                pair = new Pair(Integer.valueOf(2131230934), num);
            } else if (!highlighted) {
                pair = new Pair(Integer.valueOf(2131230932), num);
            } else {
                throw new NoWhenBranchMatchedException();
            }
        } else if (!hasFocus) {
            boolean highlighted = this.highlightUnfocused;
            if (highlighted) {
                pair = new Pair(Integer.valueOf(2131230934), num);
            } else if (!highlighted) {
                pair = new Pair(Integer.valueOf(2131230933), Integer.valueOf(2131100505));
            } else {
                throw new NoWhenBranchMatchedException();
            }
        } else {
            throw new NoWhenBranchMatchedException();
        }
        int intValue = ((Number) pair.getFirst()).intValue();
        int intValue2 = ((Number) pair.getSecond()).intValue();
        this.itemLayout.setBackgroundResource(intValue);
        // Both text views get the same resolved color, so the name and start time always change
        // together.
        int color = resources.getColor(intValue2);
        this.showNameText.setTextColor(color);
        this.startTimeText.setTextColor(color);
    }
}
