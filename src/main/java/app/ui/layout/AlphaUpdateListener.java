/*
 * On each animator frame, applies the animated value as an integer alpha to the owner's
 * primaryView and secondaryView, then invalidates the owner's container.
 */
package app.ui.layout;

import android.animation.ValueAnimator;

public final class AlphaUpdateListener implements ValueAnimator.AnimatorUpdateListener {
    public final AlphaTargets owner;

    public AlphaUpdateListener(AlphaTargets owner) {
        this.owner = owner;
    }

    @Override
    public final void onAnimationUpdate(ValueAnimator animation) {
        // Scales the value to 0..255 and truncates: a value of 0.5 gives 127, and 1.0 gives 255.
        int alpha = (int) (((Float) animation.getAnimatedValue()).floatValue() * 255.0f);

        AlphaTargets owner = this.owner;

        owner.primaryView.setAlpha(alpha);
        owner.secondaryView.setAlpha(alpha);

        owner.container.invalidate();
    }
}
