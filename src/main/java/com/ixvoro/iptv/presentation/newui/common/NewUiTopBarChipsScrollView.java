/*
 * Horizontal scroll container for top-bar chips that refuses key-driven scrolling, so arrow keys
 * go to focus search between chips.
 */
package com.ixvoro.iptv.presentation.newui.common;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.widget.HorizontalScrollView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public final class NewUiTopBarChipsScrollView extends HorizontalScrollView {
    public NewUiTopBarChipsScrollView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs, android.R.attr.horizontalScrollViewStyle);
        // Фокус получают дочерние чипы, сам контейнер не фокусируется.
        setFocusable(false);
    }

    @Override
    public boolean executeKeyEvent(@NonNull KeyEvent event) {
        // Always false: no key event is consumed here.
        return false;
    }
}
