/*
 * Sits in the middle tier between the app component and the activity components, and is built by
 * AppComponentImpl's retained component builder together with the saved-state handle holder. It
 * owns one RetainedLifecycleImpl, which Hilt obtains through getActivityRetainedLifecycle().
 * Activity components built from it keep a reference back to this holder and pass it on to view
 * model and fragment components.
 */
package di;

import android.app.Activity;

import dagger.hilt.android.ActivityRetainedLifecycle;
import dagger.hilt.android.components.ActivityRetainedComponent;
import dagger.hilt.android.internal.builders.ActivityComponentBuilder;
import dagger.hilt.android.internal.lifecycle.RetainedLifecycleImpl;
import dagger.hilt.android.internal.managers.ActivityComponentManager;
import dagger.hilt.android.internal.managers.HiltWrapper_ActivityRetainedComponentManager_ActivityRetainedLifecycleEntryPoint;
import dagger.hilt.android.internal.managers.SavedStateHandleHolder;
import dagger.hilt.internal.GeneratedComponent;

/**
 * The activity-retained component: it outlives configuration changes of one activity, carries the
 * application component on, and builds the activity component.
 */
public final class ApplicationContextModuleHolder implements ActivityRetainedComponent, GeneratedComponent,
        ActivityComponentManager.ActivityComponentBuilderEntryPoint,
        HiltWrapper_ActivityRetainedComponentManager_ActivityRetainedLifecycleEntryPoint {
    public final AppComponentImpl singletonComponent;
    public final SavedStateHandleHolder savedStateHandleHolder;
    /**
     * Created once with the holder, so every call to getActivityRetainedLifecycle() returns the
     * same lifecycle object.
     */
    public final RetainedLifecycleImpl retainedLifecycle = new RetainedLifecycleImpl();

    public ApplicationContextModuleHolder(AppComponentImpl singletonComponent, SavedStateHandleHolder savedStateHandleHolder) {
        this.singletonComponent = singletonComponent;
        this.savedStateHandleHolder = savedStateHandleHolder;
    }

    @Override
    public ActivityRetainedLifecycle getActivityRetainedLifecycle() {
        return retainedLifecycle;
    }

    @Override
    public ActivityComponentBuilder activityComponentBuilder() {
        return new ActivityComponentBuilder() {
            private Activity activity;

            @Override
            public ActivityComponentBuilder activity(Activity a) {
                activity = a;
                return this;
            }

            @Override
            public ActivityComponentImpl build() {
                // Passes itself as the retained component. Every activity component built from
                // this holder therefore shares it and its lifecycle, and a null activity is passed
                // on if activity() was not called.
                return new ActivityComponentImpl(singletonComponent, ApplicationContextModuleHolder.this, activity);
            }
        };
    }
}
