package com.ixvoro.iptv.presentation.newui.search;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import focus.FocusHelper;

import kotlin.jvm.functions.Function0;

/**
 * Wraps the search field. LEFT and DOWN exits go only to views returned by the callbacks.
 */
public final class NewUiSearchFieldContainer extends FrameLayout {

    public Function0 onExitLeft;

    /**
     * Куда увести фокус вниз из поля; цель запрашивается в момент события.
     */
    public Function0 focusDownTarget;

    public NewUiSearchFieldContainer(Context context, AttributeSet attrs) {
        super(context, attrs, 0);
    }

    public final Function0 getFocusDownTarget() {
        return focusDownTarget;
    }

    public final Function0 getOnExitLeft() {
        return onExitLeft;
    }

    public final void setOnExitLeft(Function0 onExitLeft) {
        this.onExitLeft = onExitLeft;
    }

    public final void setFocusDownTarget(Function0 target) {
        this.focusDownTarget = target;
    }

    @Override
    public View focusSearch(View focused, int direction) {
        if (focused == null) {
            return super.focusSearch(focused, direction);
        }
        int focusExit = FocusHelper.findFocusExit(this, direction);
        if (focusExit == -1001) {
            // Влево — в цель onExitLeft; без неё фокус остаётся на месте.
            Function0 exitCallback = this.onExitLeft;
            View result = exitCallback != null ? (View) exitCallback.invoke() : null;
            return (result == null) ? focused : result;
        }
        // 130 is the value of View.FOCUS_DOWN.
        if (focusExit == 130) {
            // Вниз — только в цель focusDownTarget; без неё фокус остаётся в поле.
            Function0 exitCallback2 = this.focusDownTarget;
            if (exitCallback2 == null) {
                return focused;
            }
            View result2 = (View) exitCallback2.invoke();
            if (result2 == null) {
                return focused;
            }
            // В режиме касания цель должна уметь принимать фокус в этом режиме.
            boolean isInTouchMode = result2.isInTouchMode();
            boolean isFocusableInTouchMode = result2.isFocusableInTouchMode();
            // Outside touch mode, any returned view is accepted as the target.
            if (!isInTouchMode || isFocusableInTouchMode) {
                return result2;
            }
            return focused;
        }
        return super.focusSearch(focused, direction);
    }
}
