package com.ixvoro.iptv.presentation.newui.tv.archive;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.leanback.widget.VerticalGridView;

import focus.FocusHelper;

/**
 * Column grid whose two edge verdicts are handled by callbacks instead of the default search.
 */
public final class NewUiArchiveColumnGridView extends VerticalGridView {

    public je.a_2 onExitLeft;
    public je.a_2 onExitRight;

    public NewUiArchiveColumnGridView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs, 0);
        setFocusable(false);
        setFocusableInTouchMode(false);
    }

    public final void setOnExitLeft(je.a_2 value) { onExitLeft = value; }

    public final void setOnExitRight(je.a_2 value) { onExitRight = value; }

    public final je.a_2 getOnExitLeft() {
        return onExitLeft;
    }

    public final je.a_2 getOnExitRight() {
        return onExitRight;
    }

    @Override
    public final View focusSearch(@Nullable View focused, int direction) {
        if (focused == null) return super.focusSearch(focused, direction);

        int verdict = FocusHelper.resolveDirection(this, direction);
        // Verdict -1001 goes to onExitLeft and -1002 to onExitRight. With no callback, or a null
        // result, the key is consumed.
        if (verdict == -1001) {
            je.a_2 exitWhen = onExitLeft;
            if (exitWhen != null) {
                View target = (View) exitWhen.invoke();
                return target != null ? target : focused;
            }
            return focused;
        }

        if (verdict == -1002) {
            je.a_2 exitWhen = onExitRight;
            if (exitWhen != null) {
                View target = (View) exitWhen.invoke();
                return target != null ? target : focused;
            }
            return focused;
        }

        return super.focusSearch(focused, direction);
    }
}
