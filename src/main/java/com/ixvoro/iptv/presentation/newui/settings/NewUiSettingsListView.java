/*
 * Settings list built on VerticalGridView. The constructor makes the list unfocusable so only its
 * rows take focus, and focusSearch sends moves for which FocusHelper.isLeftExit is true to the
 * view returned by onExitLeft, keeping focus in place when the callback is missing or returns
 * null.
 */
package com.ixvoro.iptv.presentation.newui.settings;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.leanback.widget.VerticalGridView;

import focus.FocusHelper;

import kotlin.jvm.functions.Function0;

/**
 * Список настроек. Сам список не фокусируется; выход влево отдаётся
 * в цель onExitLeft.
 */
public final class NewUiSettingsListView extends VerticalGridView {

    public Function0 onExitLeft;

    public NewUiSettingsListView(Context context, AttributeSet attrs) {
        super(context, attrs, 0);
        // Set in the constructor after super, so the container itself can never hold focus.
        setFocusable(false);
        setFocusableInTouchMode(false);
    }

    public final Function0 getOnExitLeft() {
        return onExitLeft;
    }

    public final void setOnExitLeft(Function0 onExitLeft) {
        this.onExitLeft = onExitLeft;
    }

    @Override
    public View focusSearch(View focused, int direction) {
        // All other moves, and a null focused view, go to the default grid search.
        if (focused != null && FocusHelper.isLeftExit(this, direction)) {
            // Выход влево — в цель onExitLeft; без неё фокус остаётся на месте.
            Function0 exitCallback = this.onExitLeft;
            View result = exitCallback != null ? (View) exitCallback.invoke() : null;
            return (result == null) ? focused : result;
        }
        return super.focusSearch(focused, direction);
    }
}
