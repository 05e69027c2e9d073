/*
 * Writes each animated integer into a view's width or height params on every frame.
 */
package startupmenu;

import android.animation.ValueAnimator;
import android.view.View;
import android.view.ViewGroup;

/**
 * Applies an animated size in pixels to a view: dimension 0 is the width, 1 the height.
 */
public final class SizeUpdateListener implements ValueAnimator.AnimatorUpdateListener {
    public final View view;
    public final int dimension;

    public SizeUpdateListener(View view, int dimension) {
        this.view = view;
        this.dimension = dimension;
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        // The animator must produce Integer values, or this cast fails.
        int size = (Integer) animation.getAnimatedValue();
        ViewGroup.LayoutParams params = view.getLayoutParams();
        if (dimension == 0) {
            params.width = size;
        } else {
            params.height = size;
        }
        // Setting the params again triggers the relayout that makes the new size show.
        view.setLayoutParams(params);
    }
}
