/*
 * A leanback column whose container is not focusable and whose two edge verdicts are handed to
 * caller-set callbacks. focusSearch maps a -1001 verdict from FocusHelper.resolveDirection to
 * onExitLeft and a -1002 verdict to onExitRight; each callback returns the target View or null. A
 * missing callback or a null result keeps focus on the current item, and all other moves use the
 * default vertical search.
 */
package com.ixvoro.iptv.presentation.newui.tv.archive;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.leanback.widget.VerticalGridView;

import focus.FocusHelper;

public final class NewUiArchiveColumnGridView extends VerticalGridView {

    public kotlin.jvm.functions.Function0 onExitLeft;
    public kotlin.jvm.functions.Function0 onExitRight;

    public NewUiArchiveColumnGridView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs, 0);
        setFocusable(false);
        setFocusableInTouchMode(false);
    }

    public final void setOnExitLeft(kotlin.jvm.functions.Function0 value) { onExitLeft = value; }

    public final void setOnExitRight(kotlin.jvm.functions.Function0 value) { onExitRight = value; }

    public final kotlin.jvm.functions.Function0 getOnExitLeft() {
        return onExitLeft;
    }

    public final kotlin.jvm.functions.Function0 getOnExitRight() {
        return onExitRight;
    }

    @Override
    public final View focusSearch(@Nullable View focused, int direction) {
        // With no focused view there is nothing to keep, so the default search runs.
        if (focused == null) return super.focusSearch(focused, direction);

        int verdict = FocusHelper.resolveDirection(this, direction);
        if (verdict == -1001) {
            kotlin.jvm.functions.Function0 exitWhen = onExitLeft;
            if (exitWhen != null) {
                View target = (View) exitWhen.invoke();
                return target != null ? target : focused;
            }
            return focused;
        }

        if (verdict == -1002) {
            kotlin.jvm.functions.Function0 exitWhen = onExitRight;
            if (exitWhen != null) {
                View target = (View) exitWhen.invoke();
                return target != null ? target : focused;
            }
            return focused;
        }

        return super.focusSearch(focused, direction);
    }
}
