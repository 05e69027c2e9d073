/*
 * Results grid that never takes focus itself, so focus lands only on its cards. When
 * FocusHelper.isLeftExit is true for a move, focusSearch hands focus to the view returned by
 * onExitLeft, or keeps it on the current card; other moves use the default VerticalGridView
 * search.
 */
package com.ixvoro.iptv.presentation.newui.search;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.leanback.widget.VerticalGridView;

import focus.FocusHelper;

import kotlin.jvm.functions.Function0;

public final class NewUiSearchResultsGridView extends VerticalGridView {

    /**
     * Invoked at each such move, so the target is looked up when the key is pressed.
     */
    public Function0 onExitLeft;

    {
        // Сам грид не фокусируется, фокус получают только карточки.
        setFocusable(false);
        setFocusableInTouchMode(false);
    }

    public NewUiSearchResultsGridView(Context context, AttributeSet attrs) {
        super(context, attrs, 0);
    }

    public final Function0 getOnExitLeft() {
        return onExitLeft;
    }

    public final void setOnExitLeft(Function0 onExitLeft) {
        this.onExitLeft = onExitLeft;
    }

    @Override
    public View focusSearch(View focused, int direction) {
        // A null focused view skips the redirect.
        if (focused != null && FocusHelper.isLeftExit(this, direction)) {
            // Выход влево — в цель onExitLeft; без неё фокус остаётся на месте.
            Function0 exitCallback = this.onExitLeft;
            View result = exitCallback != null ? (View) exitCallback.invoke() : null;
            return (result == null) ? focused : result;
        }
        return super.focusSearch(focused, direction);
    }
}
