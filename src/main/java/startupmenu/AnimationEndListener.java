/*
 * Invokes a Kotlin lambda when an animation ends, so Kotlin code can pass it as a listener.
 */
package startupmenu;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

/**
 * Runs an action once the animation has ended.
 */
public final class AnimationEndListener extends AnimatorListenerAdapter {
    public final Function0<Unit> action;

    public AnimationEndListener(Function0<Unit> action) {
        this.action = action;
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        // A cancelled animation also ends, so the action runs then too.
        action.invoke();
    }
}
