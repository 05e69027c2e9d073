package com.ixvoro.iptv.presentation.newui.tv;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.leanback.widget.HorizontalGridView;
import androidx.leanback.widget.VerticalGridView;
import androidx.recyclerview.widget.RecyclerView;

import m3.r1_2;
import m3.s0_2;

public final class NewUiTvRowsGridView extends VerticalGridView {

    /**
     * Gives the view for UP from the first row. When it is missing or returns null, focus stays.
     */
    @Nullable public je.a_2 topEdgeResolver;

    public NewUiTvRowsGridView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs, 0);
        setFocusable(false);
        setFocusableInTouchMode(false);
    }

    public final void setTopEdgeResolver(@Nullable je.a_2 value) {
        topEdgeResolver = value;
    }

    @Nullable
    public final je.a_2 getTopEdgeResolver() {
        return topEdgeResolver;
    }
    

    @Override
    public final View focusSearch(@Nullable View focused, int direction) {
        // Only View.FOCUS_DOWN (130) and View.FOCUS_UP (33) move row by row; other directions use
        // the default search.
        if (focused == null ||
                (direction != 130 && direction != 33)) {

            return super.focusSearch(focused, direction);
        }

        View fv = C(focused);
        if (fv == null) return super.focusSearch(focused, direction);

        int pos = RecyclerView.K(fv);
        if (pos == -1) return super.focusSearch(focused, direction);

        int count = getAdapter() != null ? getAdapter().getItemCount() : 0;
        int targetPos = pos + (direction == 130 ? 1 : -1);

        // Above the first row: let the resolver decide where to go.
        if (targetPos < 0) {
            je.a_2 resolver = topEdgeResolver;
            if (resolver != null) {
                View vPagerTabs = (View) resolver.invoke();
                return vPagerTabs != null ? vPagerTabs : focused; // CONSUME
            }
            return focused; // CONSUME
        }

        // DOWN from the last row is consumed.
        if (targetPos>=count) return focused; // CONSUME

        r1_2 vh = G(targetPos);
        View vTarget = vh != null ? vh.a : null;

        if (vTarget == null) {
            // Row not attached yet: select its position and keep the current focus.
            setSelectedPosition(targetPos);
            return focused; // CONSUME
        }

        // An attached row passes focus to its horizontal grid only when that grid has items. A row
        // without that grid, or with an empty one, keeps focus where it is.
        HorizontalGridView vHGridView = (HorizontalGridView) vTarget.findViewById(2131428530);
        if (vHGridView != null) {
            s0_2 rowAdapter = vHGridView.getAdapter();
            int n = rowAdapter != null ? rowAdapter.getItemCount() : 0;
            return n > 0 ? (View) vHGridView : focused;
        }

        return focused; // CONSUME
    }
}
