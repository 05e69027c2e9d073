/*
 * Vertical scroll container for dialog panels that never scrolls on key presses. It also changes
 * how a focused child's rectangle is brought into view: near the start or end of the content it
 * snaps to that edge, and elsewhere it scrolls only as far as needed.
 */
package com.ixvoro.iptv.presentation.newui.common;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ScrollView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import kotlin.ranges.RangesKt;

public final class NewUiDialogPanelScrollView extends ScrollView {
    public NewUiDialogPanelScrollView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs, android.R.attr.scrollViewStyle);
        // Фокус получают дочерние view, сам контейнер не фокусируется.
        setFocusable(false);
    }

    /**
     * Returning false leaves every key unhandled, so arrow presses go to focus search instead of
     * scrolling.
     */
    @Override
    public boolean executeKeyEvent(@NonNull KeyEvent event) {
        // Клавиши не прокручивают панель.
        return false;
    }

    @Override
    public int computeScrollDeltaToGetChildRectOnScreen(@NonNull Rect rect) {
        final View child = getChildAt(0);
        if (child == null) {
            return 0;
        }

        final int viewHeight = getHeight() - getPaddingTop() - getPaddingBottom();
        final int top = rect.top;
        final int bottom = rect.bottom;
        final int contentHeight = child.getHeight();
        final int maxScrollValue = contentHeight - viewHeight;
        final int scrollValue = getScrollY();
        // When the content fits, no scroll is needed, and the returned delta resets any leftover
        // offset to zero.
        if (viewHeight <= 0 || maxScrollValue <= 0) {
            return -getScrollY();
        }

        // Целевая прокрутка: прижимаем к началу или концу контента, если
        // прямоугольник у края, иначе сдвигаем ровно настолько, чтобы он был виден.
        int targetScrollY;
        // Example: viewHeight 400 and content 1000 give max 600; a rect 450..520 at scroll 0 gives
        // target 520-400=120.
        if (bottom <= viewHeight) {
            targetScrollY = 0;
        } else if (top >= maxScrollValue) {
            targetScrollY = maxScrollValue;
        } else if (top >= scrollValue) {
            targetScrollY = bottom > scrollValue + viewHeight
                    ? (bottom - viewHeight) : scrollValue;
        } else {
            targetScrollY = top;
        }
        // Keeps the target within 0..maxScrollValue.
        targetScrollY = RangesKt.coerceIn(targetScrollY, 0, maxScrollValue);
        return targetScrollY - getScrollY();
    }
}
