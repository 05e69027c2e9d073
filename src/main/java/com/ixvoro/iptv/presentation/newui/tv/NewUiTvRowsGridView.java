/*
 * A vertical leanback grid of rows that moves focus up or down by exactly one adapter position,
 * landing on the nested horizontal grid of the target row. Up from the first row goes to
 * topEdgeResolver; a move past the last row, into a row with no bound holder, or into a row whose
 * horizontal grid is missing or empty keeps focus where it is. Left, right and other directions
 * use the default search.
 */
package com.ixvoro.iptv.presentation.newui.tv;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.leanback.widget.HorizontalGridView;
import androidx.leanback.widget.VerticalGridView;
import androidx.recyclerview.widget.RecyclerView;


public final class NewUiTvRowsGridView extends VerticalGridView {

    @Nullable public kotlin.jvm.functions.Function0 topEdgeResolver;

    public NewUiTvRowsGridView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs, 0);
        setFocusable(false);
        setFocusableInTouchMode(false);
    }

    public final void setTopEdgeResolver(@Nullable kotlin.jvm.functions.Function0 value) {
        topEdgeResolver = value;
    }

    @Nullable
    public final kotlin.jvm.functions.Function0 getTopEdgeResolver() {
        return topEdgeResolver;
    }
    

    @Override
    public final View focusSearch(@Nullable View focused, int direction) {
        // 33 is View.FOCUS_UP and 130 is View.FOCUS_DOWN; only these two are rerouted.
        if (focused == null ||
                (direction != 130 && direction != 33)) {

            return super.focusSearch(focused, direction);
        }

        View fv = findContainingItemView(focused);
        if (fv == null) return super.focusSearch(focused, direction);

        int pos = getChildAdapterPosition(fv);
        if (pos == -1) return super.focusSearch(focused, direction);

        int count = getAdapter() != null ? getAdapter().getItemCount() : 0;
        // From position 3, down targets 4 and up targets 2; from 0, up gives -1 and goes to the
        // resolver.
        int targetPos = pos + (direction == 130 ? 1 : -1);

        // Above the first row: let the resolver decide where to go.
        if (targetPos < 0) {
            kotlin.jvm.functions.Function0 resolver = topEdgeResolver;
            if (resolver != null) {
                View vPagerTabs = (View) resolver.invoke();
                return vPagerTabs != null ? vPagerTabs : focused; // CONSUME
            }
            return focused; // CONSUME
        }

        if (targetPos>=count) return focused; // CONSUME

        RecyclerView.ViewHolder vh = findViewHolderForAdapterPosition(targetPos);
        View vTarget = vh != null ? vh.itemView : null;

        if (vTarget == null) {
            // Row not attached yet: select its position and keep the current focus.
            setSelectedPosition(targetPos);
            return focused; // CONSUME
        }

        // The target row's horizontal grid is looked up by this resource id, and focus goes to it
        // only when its adapter has at least one item.
        HorizontalGridView vHGridView = (HorizontalGridView) vTarget.findViewById(2131428530);
        if (vHGridView != null) {
            RecyclerView.Adapter rowAdapter = vHGridView.getAdapter();
            int n = rowAdapter != null ? rowAdapter.getItemCount() : 0;
            return n > 0 ? (View) vHGridView : focused;
        }

        return focused; // CONSUME
    }
}
