/*
 * Holds a view inflated inside a fragment, together with that fragment's component and the app
 * component. FragmentComponentImpl's view builder creates it.
 */
package di;

import android.view.View;

import dagger.hilt.android.components.ViewWithFragmentComponent;
import dagger.hilt.internal.GeneratedComponent;

/**
 * The component of a view inflated in a fragment.
 */
public final class ViewWithFragmentComponentImpl implements ViewWithFragmentComponent, GeneratedComponent {
    public final AppComponentImpl singletonComponent;
    /**
     * Keeps no activity component of its own. The activity and retained components are reached
     * through this fragment component's fields.
     */
    public final FragmentComponentImpl fragmentComponent;
    public final View view;

    public ViewWithFragmentComponentImpl(AppComponentImpl singletonComponent, FragmentComponentImpl fragmentComponent, View view) {
        this.singletonComponent = singletonComponent;
        this.fragmentComponent = fragmentComponent;
        this.view = view;
    }
}
