package di;

import androidx.work.WorkerFactory;

import com.google.common.collect.ImmutableMap;

import dagger.hilt.android.internal.builders.ActivityRetainedComponentBuilder;
import dagger.hilt.android.internal.managers.HiltWrapper_ActivityRetainedComponentManager_ActivityRetainedComponentBuilderEntryPoint;
import dagger.hilt.android.internal.managers.SavedStateHandleHolder;
import dagger.hilt.android.internal.modules.ApplicationContextModule;
import dagger.hilt.internal.GeneratedComponent;

import dependency.StartupDependency;

import java.util.Map;

import javax.inject.Provider;

/**
 * The application (singleton) component: holds the application context module and the app-wide
 * objects, and builds the activity-retained component for each activity.
 */
public final class AppComponentImpl implements AppComponent, GeneratedComponent,
        HiltWrapper_ActivityRetainedComponentManager_ActivityRetainedComponentBuilderEntryPoint {
    public final ApplicationContextModule applicationContextModule;

    /**
     * Worker class name to the factory that makes it; no worker in the app needs one of its own.
     */
    public final Map<String, Provider<WorkerFactory>> providerMapSource = ImmutableMap.of();

    public final Provider<StartupDependency> startupDependencyProvider = StartupDependency::new;

    public AppComponentImpl(ApplicationContextModule applicationContextModule) {
        this.applicationContextModule = applicationContextModule;
    }

    @Override
    public ActivityRetainedComponentBuilder retainedComponentBuilder() {
        return new ActivityRetainedComponentBuilder() {
            private SavedStateHandleHolder savedStateHandleHolder;

            @Override
            public ActivityRetainedComponentBuilder savedStateHandleHolder(SavedStateHandleHolder holder) {
                savedStateHandleHolder = holder;
                return this;
            }

            @Override
            public ApplicationContextModuleHolder build() {
                return new ApplicationContextModuleHolder(AppComponentImpl.this, savedStateHandleHolder);
            }
        };
    }
}
