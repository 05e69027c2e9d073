/*
 * Stores the saved-state handle and the view model lifecycle through chained setters. build() then
 * makes a ViewModelFactoryMap from the app and retained components captured at construction.
 * ActivityComponentImpl creates a fresh builder for every request.
 */
package di;

import androidx.lifecycle.SavedStateHandle;

import dagger.hilt.android.ViewModelLifecycle;
import dagger.hilt.android.internal.builders.ViewModelComponentBuilder;

/**
 * Builds the view model component (ViewModelFactoryMap) each time the hilt view model factory
 * creates a view model.
 */
public final class ViewModelComponentBuilderImpl implements ViewModelComponentBuilder {
    private final AppComponentImpl singletonComponent;
    private final ApplicationContextModuleHolder activityRetainedComponent;
    public SavedStateHandle savedStateHandle;
    public ViewModelLifecycle viewModelLifecycle;

    public ViewModelComponentBuilderImpl(AppComponentImpl singletonComponent, ApplicationContextModuleHolder activityRetainedComponent) {
        this.singletonComponent = singletonComponent;
        this.activityRetainedComponent = activityRetainedComponent;
    }

    @Override
    public ViewModelComponentBuilder savedStateHandle(SavedStateHandle handle) {
        savedStateHandle = handle;
        return this;
    }

    @Override
    public ViewModelComponentBuilder viewModelLifecycle(ViewModelLifecycle lifecycle) {
        viewModelLifecycle = lifecycle;
        return this;
    }

    @Override
    public ViewModelFactoryMap build() {
        // Each call gives a new ViewModelFactoryMap over the same two captured components, so all
        // view models reach the one set of cached app-wide objects.
        return new ViewModelFactoryMap(singletonComponent, activityRetainedComponent);
    }
}
