/*
 * A LinearLayout overlay that keeps key focus inside itself at one edge, hands it to a
 * caller-chosen view at the other, and reports its own visibility changes. focusSearch acts only
 * while a descendant holds focus: a -1001 verdict from FocusHelper.resolveDirection goes to
 * exitTarget, a -1002 verdict is consumed, and other moves use the default search. It neither
 * hides itself when focus leaves nor changes descendant focusability.
 */
package com.ixvoro.iptv.presentation.newui.tv;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

/**
 * NewUi overlay panel:
 * - the right edge is consumed (focusSearch does not leave the panel there)
 * - explicit exit target on the left edge
 * - visibility callback
 */
public final class NewUiTvOverlayPanel extends LinearLayout {

    public kotlin.jvm.functions.Function0 exitTarget;

    public kotlin.jvm.functions.Function1 onVisibilityChangedListener;

    public NewUiTvOverlayPanel(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs, 0);
        setFocusable(false);
    }

    public final void setExitTarget(kotlin.jvm.functions.Function0 value) {
        exitTarget = value;
    }

    public final void setOnVisibilityChangedListener(kotlin.jvm.functions.Function1 value) {
        onVisibilityChangedListener = value;
    }

    public final kotlin.jvm.functions.Function0 getExitTarget() {
        return exitTarget;
    }

    public final kotlin.jvm.functions.Function1 getOnVisibilityChangedListener() {
        return onVisibilityChangedListener;
    }

    @Override
    public final View focusSearch(@Nullable View focused, int direction) {
        if (focused == null || !hasFocus()) return super.focusSearch(focused, direction);

        int verdict = focus.FocusHelper.resolveDirection(this, direction);
        if (verdict == -1001) {
            kotlin.jvm.functions.Function0 exitWhen = exitTarget;
            if (exitWhen != null) {
                View target = (View) exitWhen.invoke();
                // With no exitTarget or a null result, focus stays on the current view.
                return target != null ? target : focused;
            }
            return focused;
        }
        if (verdict == -1002) {
            return focused;
        }
        return super.focusSearch(focused, direction);
    }

    @Override
    public final void onVisibilityChanged(@NonNull View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        // Only the panel's own visibility changes reach the listener, not those of its ancestors.
        if (changedView != this) return;

        kotlin.jvm.functions.Function1 listener = onVisibilityChangedListener;
        if (listener != null) {
            listener.invoke(visibility);
        }
    }
}
