/*
 * A horizontal leanback category bar that is not focusable itself and routes key focus moves
 * through caller-set resolvers, each a no-argument function returning a target View or null. Up
 * and down moves go to their resolvers, a start-direction move from the first item goes to the
 * exit-left resolver, an end-direction move from the last item is blocked, and all else uses the
 * default search; a missing resolver or a null result keeps focus in place.
 */
package com.ixvoro.iptv.presentation.newui.alterex;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.leanback.widget.HorizontalGridView;
import androidx.recyclerview.widget.RecyclerView;


public final class NewUiAlterexCategoriesBar extends HorizontalGridView {

    @Nullable public kotlin.jvm.functions.Function0 upResolver;
    @Nullable public kotlin.jvm.functions.Function0 downResolver;
    @Nullable public kotlin.jvm.functions.Function0 exitLeftResolver;

    public NewUiAlterexCategoriesBar(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs, 0);
        setFocusable(false);
        setFocusableInTouchMode(false);
    }

    public final void setUpResolver(@Nullable kotlin.jvm.functions.Function0 value) { upResolver = value; }

    public final void setDownResolver(@Nullable kotlin.jvm.functions.Function0 value) { downResolver = value; }

    public final void setExitLeftResolver(@Nullable kotlin.jvm.functions.Function0 value) { exitLeftResolver = value; }

    @Nullable
    public final kotlin.jvm.functions.Function0 getUpResolver() {
        return upResolver;
    }

    @Nullable
    public final kotlin.jvm.functions.Function0 getDownResolver() {
        return downResolver;
    }

    @Nullable
    public final kotlin.jvm.functions.Function0 getExitLeftResolver() {
        return exitLeftResolver;
    }
    

    @Override
    public final View focusSearch(@Nullable View focused, int direction) {
        if (focused == null) return super.focusSearch(focused, direction);

        // 33 is View.FOCUS_UP and is handled before any item lookup, so it is redirected even when
        // focus is not inside an item of this bar.
        if (direction == 33) {
            kotlin.jvm.functions.Function0 up = upResolver;
            View target = up != null ? (View) up.invoke() : null;
            return target != null ? target : focused; // CONSUME if resolver returns null
        }

        if (direction == 130) {
            kotlin.jvm.functions.Function0 down = downResolver;
            View target = down != null ? (View) down.invoke() : null;
            return target != null ? target : focused; // CONSUME if resolver returns null
        }

        // Other directions need the focused item's adapter position; without a containing item or
        // with no position, the default search runs.
        View fv = findContainingItemView(focused);
        if (fv == null) return super.focusSearch(focused, direction);

        int pos = getChildAdapterPosition(fv);
        if (pos == -1) return super.focusSearch(focused, direction);

        RecyclerView.Adapter adapter = getAdapter();
        int count = adapter != null ? adapter.getItemCount() : 0;

        if (focus.FocusHelper.isStartDirection(this, direction) && pos == 0) {
            kotlin.jvm.functions.Function0 exitLeft = exitLeftResolver;
            View target = exitLeft != null ? (View) exitLeft.invoke() : null;
            return target != null ? target : focused;
        }

        // End direction depends on the layout direction
        int endDirection = focus.FocusHelper.isRtl(this) ? 17 : 66;
        // FOCUS_LEFT is 17 and FOCUS_RIGHT is 66. With 6 items, an end move from position 5
        // returns focused, so focus does not move past the last item.
        if (direction == endDirection && pos >= count - 1) {
            return focused;
        }

        return super.focusSearch(focused, direction);
    }
}
