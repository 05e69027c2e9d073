/*
 * A frame overlay panel that starts hidden, lets descendants take focus only while it is VISIBLE,
 * and closes itself when focus lands outside it. The global focus listener, added on attach and
 * removed on detach, hides the panel and runs onClosed. While a child holds focus, focusSearch
 * sends a -1001 verdict to exitTarget and consumes a -1002 verdict. Each visibility change of the
 * panel itself resyncs descendant focusability and reports the new value to the listener.
 */
package com.ixvoro.iptv.presentation.newui.alterex;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;


/**
 * NewUi-scoped overlay panel state helper: hard boundary + explicit exit + visibility callback.
 */
public final class NewUiAlterexSidePanel extends FrameLayout {

    /**
     * The visibility value treated as open by every open check in this class.
     */
    public static final int DEFAULT_VALUE = View.VISIBLE;

    public kotlin.jvm.functions.Function0 exitTarget;
    public kotlin.jvm.functions.Function0 onClosed;

    public kotlin.jvm.functions.Function1 onVisibilityChangedListener;

    public final android.view.ViewTreeObserver.OnGlobalFocusChangeListener globalFocusListener =
            (oldFocus, newFocus) -> {
                // Focus leaving the open panel closes it.
                if (getVisibility() != DEFAULT_VALUE || newFocus == null) return;
                // Walking up from the parent: reaching this panel means focus is still inside.
                // Focus on the panel itself counts as outside, since the walk starts one level up.
                for (android.view.ViewParent p = newFocus.getParent(); p != null; p = p.getParent()) {
                    if (p == this) return;
                }
                // This runs onVisibilityChanged, which blocks descendant focus and reports GONE
                // before onClosed is called.
                setVisibility(View.GONE);
                kotlin.jvm.functions.Function0 closed = onClosed;
                if (closed != null) closed.invoke();
            };

    public NewUiAlterexSidePanel(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs, 0);
        setFocusable(false);

        // Default hidden
        setVisibility(View.GONE);

        // VISIBLE: allow focus in descendants; otherwise block them
        setDescendantFocusability(getVisibility() == DEFAULT_VALUE
                ? ViewGroup.FOCUS_AFTER_DESCENDANTS
                : ViewGroup.FOCUS_BLOCK_DESCENDANTS);
    }

    public final void setExitTarget(kotlin.jvm.functions.Function0 value) {
        exitTarget = value;
    }

    public final void setOnClosed(kotlin.jvm.functions.Function0 value) {
        onClosed = value;
    }

    public final void setOnVisibilityChangedListener(kotlin.jvm.functions.Function1 value) {
        onVisibilityChangedListener = value;
    }

    public final kotlin.jvm.functions.Function0 getExitTarget() {
        return exitTarget;
    }

    public final kotlin.jvm.functions.Function0 getOnClosed() {
        return onClosed;
    }

    public final kotlin.jvm.functions.Function1 getOnVisibilityChangedListener() {
        return onVisibilityChangedListener;
    }

    @Override
    public final View focusSearch(@Nullable View focused, int direction) {
        if (focused == null || !hasFocus()) return super.focusSearch(focused, direction);

        int verdict = focus.FocusHelper.resolveDirection(this, direction);
        // With no exitTarget or a null result, focus stays inside the panel.
        if (verdict == -1001) {
            kotlin.jvm.functions.Function0 exitWhen = exitTarget;
            if (exitWhen != null) {
                View target = (View) exitWhen.invoke();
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
    public final void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Paired with the removal in onDetachedFromWindow, so reattaching does not stack duplicate
        // listeners.
        getViewTreeObserver().addOnGlobalFocusChangeListener(globalFocusListener);
        setDescendantFocusability(getVisibility() == DEFAULT_VALUE
                ? ViewGroup.FOCUS_AFTER_DESCENDANTS
                : ViewGroup.FOCUS_BLOCK_DESCENDANTS);
    }

    @Override
    public final void onDetachedFromWindow() {
        // ViewTreeObserver throws when a dead observer is used, hence the isAlive check.
        if (getViewTreeObserver().isAlive()) {
            getViewTreeObserver().removeOnGlobalFocusChangeListener(globalFocusListener);
        }
        super.onDetachedFromWindow();
    }

    @Override
    public final void onVisibilityChanged(@NonNull View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        // Ancestor visibility changes also arrive here; only the panel's own changes resync
        // focusability and reach the listener.
        if (changedView != this) return;

        // Keep descendant focusability in sync with visibility.
        if (getVisibility() == DEFAULT_VALUE) {
            setDescendantFocusability(ViewGroup.FOCUS_AFTER_DESCENDANTS);
        } else {
            setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
        }

        kotlin.jvm.functions.Function1 listener = onVisibilityChangedListener;
        if (listener != null) {
            listener.invoke(visibility);
        }
    }
}
