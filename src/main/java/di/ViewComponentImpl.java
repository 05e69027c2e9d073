package di;

import android.view.View;

import dagger.hilt.android.components.ViewComponent;
import dagger.hilt.internal.GeneratedComponent;

/**
 * The component of a view attached to the activity; views' entry points are implemented here.
 */
public final class ViewComponentImpl implements ViewComponent, GeneratedComponent {
    public final AppComponentImpl singletonComponent;
    public final ActivityComponentImpl activityComponent;
    public final View view;

    public ViewComponentImpl(AppComponentImpl singletonComponent, ActivityComponentImpl activityComponent, View view) {
        this.singletonComponent = singletonComponent;
        this.activityComponent = activityComponent;
        this.view = view;
    }
}
