package startupmenu;

import android.animation.ValueAnimator;
import android.util.TypedValue;
import android.widget.TextView;

/**
 * Applies an animated text size to a text view; kind 1 takes the value in sp.
 */
public final class TextSizeUpdateListener implements ValueAnimator.AnimatorUpdateListener {
    public final int kind;
    public final TextView textView;

    public TextSizeUpdateListener(int kind, TextView textView) {
        this.kind = kind;
        this.textView = textView;
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        float size = (Float) animation.getAnimatedValue();
        textView.setTextSize(kind == 1 ? TypedValue.COMPLEX_UNIT_SP : TypedValue.COMPLEX_UNIT_PX, size);
    }
}
