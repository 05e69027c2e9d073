package com.ixvoro.iptv.presentation.newui.account;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ScrollView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import focus.FocusHelper;

import kotlin.jvm.functions.Function0;

/**
 * Контент вкладки аккаунта в новой разметке. При выходе фокуса за край
 * целевую view выдаёт {@link #onExitLeft}.
 */
public final class NewUiAccountContentView extends ScrollView {

    /** Возвращает view, которой передать фокус; null — фокус остаётся на месте. */
    @Nullable
    public Function0<View> onExitLeft;

    public NewUiAccountContentView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs, 0);
        // Only the scroll view itself holds focus and children never receive it, so every focus
        // move starts from this view.
        setFocusable(true);
        setDescendantFocusability(FOCUS_BLOCK_DESCENDANTS);
    }

    @Override
    public View focusSearch(View focused, int direction) {
        // When leaving left, a missing callback or a null target returns focused. Focus then stays
        // put instead of falling through to the default search.
        if (focused != null && FocusHelper.shouldExitLeft(this, direction)) {
            View target = onExitLeft != null ? onExitLeft.invoke() : null;
            return target != null ? target : focused;
        }
        return super.focusSearch(focused, direction);
    }

    @Nullable
    public Function0<View> getOnExitLeft() {
        return onExitLeft;
    }

    public void setOnExitLeft(@Nullable Function0<View> onExitLeft) {
        this.onExitLeft = onExitLeft;
    }
}
