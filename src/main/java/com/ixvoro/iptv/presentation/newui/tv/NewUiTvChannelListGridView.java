package com.ixvoro.iptv.presentation.newui.tv;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.leanback.widget.VerticalGridView;
import androidx.leanback.widget.ViewHolderTask;
import androidx.recyclerview.widget.RecyclerView;

import java.util.Objects;

import kotlin.NoWhenBranchMatchedException;

import liststep.FocusStep;
import liststep.PositionStep;


/**
 * Grid channel list with explicit "next row" movement (ВНИЗ).
 *
 * With several columns DOWN moves to the next row (or the last item), and from the last row
 * wraps to the same column of the first row. With one column DOWN wraps from the last item
 * to the first one.
 */
public final class NewUiTvChannelListGridView extends VerticalGridView {

    /**
     * Column count used by DOWN navigation; values below 1 are treated as 1.
     */
    public int columnCount = 1;

    public NewUiTvChannelListGridView(Context context, AttributeSet attrs) {
        super(context, attrs, 0);
        // The grid itself never takes focus, so focus stays on its items.
        setFocusable(false);
        setFocusableInTouchMode(false);
        setAnimateChildLayout(false);
    }

    public final int getColumnCount() {
        return columnCount;
    }

    @Override
    public void setSelectedPosition(int position) {
        // With no adapter or no items the call is dropped, so the base class never gets a position
        // for an empty list.
        final int count = getAdapter() != null ? getAdapter().getItemCount() : 0;
        if (count <= 0) return;

        final int clamped = Math.max(0, Math.min(position, count - 1));
        super.setSelectedPosition(clamped);
    }

    // Same clamping for the variant that takes a task
    @Override
    public final void setSelectedPosition(int position, ViewHolderTask task) {
        final int count = getAdapter() != null ? getAdapter().getItemCount() : 0;
        if (count <= 0) return;

        final int clamped = Math.max(0, Math.min(position, count - 1));
        super.setSelectedPosition(clamped, task);
    }


    @Override
    public final View focusSearch(View focused, int direction) {
        if (focused == null) return super.focusSearch(null, direction);
        // Only handle explicit НИЗ (DOWN). Other directions fall back to default.
        if (direction != 130) return super.focusSearch(focused, direction);

        View fv = findContainingItemView(focused);
        int pos = fv != null ? getChildAdapterPosition(fv) : -1;

        RecyclerView.Adapter adapter = getAdapter();
        int count = adapter != null ? adapter.getItemCount() : 0;

        Object step = FocusStep.DEFAULT;

        if (pos != -1) {
            int cols = Math.max(1, columnCount);
            if (pos < 0 || pos >= count) {
                step = FocusStep.DEFAULT;
            } else if (cols > 1) {
                // Example with 4 columns and 10 items: maxRow is 2. DOWN from 5 goes to 9, DOWN
                // from 6 goes to the last item 9, and DOWN from 9 wraps to column 1, position 1.
                int maxPos = count - 1;
                int maxRow = maxPos / cols;
                int curRow = pos / cols;
                if (curRow != maxRow) {
                    step = new PositionStep(Math.min(pos + cols, maxPos));
                } else {
                    // last row: wrap to the same column of the first row, consume if already there
                    int column = pos % cols;
                    // column equals pos only when the last row is also the first row, so there is
                    // nowhere to wrap and the key is consumed.
                    step = (column == pos) ? FocusStep.CONSUME : new PositionStep(column);
                }
            } else {
                // single column: down from the last item wraps to the first, otherwise default search
                step = (pos == count - 1) ? new PositionStep(0) : FocusStep.DEFAULT;
            }
        }

        if (Objects.equals(step, FocusStep.DEFAULT)) {
            return super.focusSearch(focused, direction);
        }
        if (Objects.equals(step, FocusStep.CONSUME)) {
            return focused;
        }
        if (step instanceof PositionStep) {
            int targetPos = ((PositionStep) step).position;

            // When no view holder is bound for the target, the position is selected instead and focus
            // stays on the current item.
            RecyclerView.ViewHolder vh = findViewHolderForAdapterPosition(targetPos);
            View v = vh != null ? vh.itemView : null;
            if (v != null) {
                return v;
            }

            setSelectedPosition(targetPos);
            return focused;
        }

        // step is always DEFAULT, CONSUME or a PositionStep here, so this is never reached.
        throw new NoWhenBranchMatchedException();
    }
}
