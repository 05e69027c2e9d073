/*
 * A LinearLayout whose focus searches are first offered to a caller-set two-argument router, given
 * the focused view and the boxed direction. A non-null View from the router wins; a null result,
 * no router or no focused view falls back to the default LinearLayout search.
 */
package com.ixvoro.iptv.presentation.newui.tv;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import kotlin.jvm.functions.Function2;

public final class NewUiTvFocusRouterLayout extends LinearLayout {

    @Nullable public Function2 router;

    public NewUiTvFocusRouterLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs, 0);
    }

    public final void setRouter(@Nullable Function2 value) {
        router = value;
    }

    @Nullable
    public final Function2 getRouter() {
        return router;
    }

    @Override
    public final View focusSearch(@Nullable View focused, int direction) {
        if (focused != null && router != null) {
            View v = (View) router.invoke(focused, Integer.valueOf(direction));
            if (v != null) return v;
        }
        return super.focusSearch(focused, direction);
    }
}
