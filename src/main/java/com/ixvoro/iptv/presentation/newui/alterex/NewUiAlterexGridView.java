/*
 * A five-column leanback grid that routes key focus by the focused item's adapter position and the
 * item count. focusSearch first turns FocusHelper.resolveDirection's verdict and the position into
 * a step (default search, consume, top-edge or exit-left hand-off, or a jump to an adapter index),
 * then acts on that step. Both setSelectedPosition overloads clamp into the adapter range and
 * ignore calls while it is empty.
 */
package com.ixvoro.iptv.presentation.newui.alterex;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.leanback.widget.VerticalGridView;
import androidx.leanback.widget.ViewHolderTask;
import androidx.recyclerview.widget.RecyclerView;

import gridstep.EdgeStep;
import gridstep.IndexStep;

import java.util.Objects;

import kotlin.NoWhenBranchMatchedException;

import kotlin.jvm.functions.Function0;

public final class NewUiAlterexGridView extends VerticalGridView {

    /**
     * Sets the layout's column count and is the divisor in all of focusSearch's row and column
     * math, so the two stay in step.
     */
    private static final int DEFAULT_NUM_COLUMNS = 5;

    public Function0 topEdgeResolver;
    public Function0 exitLeftResolver;

    public NewUiAlterexGridView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs, 0);

        setNumColumns(DEFAULT_NUM_COLUMNS);

        // Focusable only on items (not the container)
        setFocusable(false);
        setFocusableInTouchMode(false);

        setAnimateChildLayout(false);
    }

    public final void setTopEdgeResolver(Function0 value) {
        topEdgeResolver = value;
    }

    public final void setExitLeftResolver(Function0 value) {
        exitLeftResolver = value;
    }

    public final Function0 getTopEdgeResolver() {
        return topEdgeResolver;
    }

    public final Function0 getExitLeftResolver() {
        return exitLeftResolver;
    }

    @Override
    public final View focusSearch(@Nullable View focused, int direction) {
        if (focused == null) return super.focusSearch(focused, direction);

        View fv = findContainingItemView(focused);
        if (fv == null) return super.focusSearch(focused, direction);

        int pos = getChildAdapterPosition(fv);
        if (pos == -1) return super.focusSearch(focused, direction);

        RecyclerView.Adapter adapter = getAdapter();
        int count = adapter != null ? adapter.getItemCount() : 0;

        Object step = EdgeStep.DEFAULT;
        int verdict = focus.FocusHelper.resolveDirection(this, direction);
        if (verdict == -1002) {
            // A -1002 verdict is consumed at the last column or the last item: with 12 items,
            // positions 4, 9 and 11 keep focus.
            if (pos >= 0 && pos < count && (pos % DEFAULT_NUM_COLUMNS == DEFAULT_NUM_COLUMNS - 1 || pos == count - 1)) {
                step = EdgeStep.CONSUME;
            }
        } else if (verdict == -1001) {
            // A -1001 verdict from the first column (positions 0, 5, 10 ...) goes to the exit-left
            // resolver.
            if (pos >= 0 && pos < count && pos % DEFAULT_NUM_COLUMNS == 0) {
                step = EdgeStep.EXIT_LEFT;
            }
        } else if (verdict == 33) {
            if (pos < 0 || pos >= count) {
                step = EdgeStep.DEFAULT;
            } else {
                // Up from the first row (0 to 4) goes to the top-edge resolver, otherwise to the
                // same column one row up, e.g. 7 to 2.
                step = (pos < DEFAULT_NUM_COLUMNS) ? EdgeStep.TOP_EDGE : new IndexStep(pos - DEFAULT_NUM_COLUMNS);
            }
        } else if (verdict == 130) {
            if (pos < 0 || pos >= count) {
                step = EdgeStep.DEFAULT;
            } else {
                // With 12 items the last row is 11 / 5 = 2, so 10 and 11 consume down; from 6 down
                // targets 11, and from 8 the target 13 is clamped to 11.
                boolean isLastRow = (pos / DEFAULT_NUM_COLUMNS) == ((count - 1) / DEFAULT_NUM_COLUMNS);
                step = isLastRow
                        ? EdgeStep.CONSUME
                        : new IndexStep(Math.min(pos + DEFAULT_NUM_COLUMNS, count - 1));
            }
        }

        if (Objects.equals(step, EdgeStep.DEFAULT)) {
            return super.focusSearch(focused, direction);
        }
        if (Objects.equals(step, EdgeStep.CONSUME)) {
            return focused;
        }
        // For both hand-offs, a missing resolver or a null result keeps focus on the current item.
        if (Objects.equals(step, EdgeStep.TOP_EDGE)) {
            Function0 resolver = topEdgeResolver;
            if (resolver != null) {
                View v = (View) resolver.invoke();
                return v != null ? v : focused;
            }
            return focused;
        }
        if (Objects.equals(step, EdgeStep.EXIT_LEFT)) {
            Function0 left = exitLeftResolver;
            if (left != null) {
                View v = (View) left.invoke();
                return v != null ? v : focused;
            }
            return focused;
        }

        if (step instanceof IndexStep indexStep) {
            int targetPos = indexStep.index;
            RecyclerView.ViewHolder vh = findViewHolderForAdapterPosition(targetPos);
            View v = vh != null ? vh.itemView : null;
            // If VH is not attached yet, select the position instead and keep the current focus.
            if (v != null) {
                return v;
            }

            // Every IndexStep built above is already within 0 to count - 1, so the clamping
            // override passes it through unchanged.
            setSelectedPosition(targetPos);
            return focused;
        }

        throw new NoWhenBranchMatchedException();
    }

    @Override
    public void setSelectedPosition(int position) {
        // A missing or empty adapter makes this a no-op; otherwise -3 becomes 0 and 40 becomes
        // count - 1.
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
}
