/*
 * FrameLayout base that lets Hilt inject views. Both accessors create the ViewComponentManager on
 * first use and then reuse it, so generatedComponent and componentManager share one manager per
 * view.
 */
package player2;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import dagger.hilt.android.internal.managers.ViewComponentManager;
import dagger.hilt.internal.GeneratedComponentManager;
import dagger.hilt.internal.GeneratedComponentManagerHolder;

public abstract class ManagedFrameLayout extends FrameLayout implements GeneratedComponentManagerHolder {
    public ViewComponentManager componentManager;
    public boolean injected;

    public ManagedFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override public final Object generatedComponent() {
        if (componentManager == null) {
            // The false argument tells Hilt the view has no fragment bindings, so its component is
            // built under the activity rather than a fragment.
            componentManager = new ViewComponentManager(this, false);
        }
        return componentManager.generatedComponent();
    }

    @Override public final GeneratedComponentManager componentManager() {
        if (componentManager == null) {
            componentManager = new ViewComponentManager(this, false);
        }
        return componentManager;
    }

}
