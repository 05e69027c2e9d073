package di;

import androidx.work.WorkerFactory;

import com.google.common.collect.ImmutableMap;

import dagger.hilt.android.internal.builders.ActivityRetainedComponentBuilder;
import dagger.hilt.android.internal.managers.HiltWrapper_ActivityRetainedComponentManager_ActivityRetainedComponentBuilderEntryPoint;
import dagger.hilt.android.internal.managers.SavedStateHandleHolder;
import dagger.hilt.android.internal.modules.ApplicationContextModule;
import dagger.hilt.android.internal.modules.ApplicationContextModule_ProvideContextFactory;
import dagger.hilt.internal.GeneratedComponent;

import com.ixvoro.iptv.framework.util.update.UpdateManager;

import dagger.internal.DoubleCheck;

import dependency.StartupDependency;

import settings.SettingsDialogsEntryPoint;
import settings.SettingsPrefsStorage;
import settings.SettingsStorage;

import java.util.Map;

import javax.inject.Provider;

/**
 * The application (singleton) component: holds the application context module and the app-wide
 * objects, and builds the activity-retained component for each activity.
 */
public final class AppComponentImpl implements AppComponent, GeneratedComponent,
        HiltWrapper_ActivityRetainedComponentManager_ActivityRetainedComponentBuilderEntryPoint,
        SettingsDialogsEntryPoint {
    public final ApplicationContextModule applicationContextModule;

    /**
     * Worker class name to the factory that makes it; no worker in the app needs one of its own.
     */
    public final Map<String, Provider<WorkerFactory>> providerMapSource = ImmutableMap.of();

    public final Provider<StartupDependency> startupDependencyProvider = StartupDependency::new;

    /** One update manager and one settings store for the whole app. */
    public final Provider<UpdateManager> updateManagerProvider;
    public final Provider<SettingsStorage> settingsStorageProvider;

    public AppComponentImpl(ApplicationContextModule applicationContextModule) {
        this.applicationContextModule = applicationContextModule;
        this.updateManagerProvider = DoubleCheck.provider(
                () -> new UpdateManager(ApplicationContextModule_ProvideContextFactory.provideContext(applicationContextModule)));
        this.settingsStorageProvider = DoubleCheck.provider(
                () -> new SettingsPrefsStorage(ApplicationContextModule_ProvideContextFactory.provideContext(applicationContextModule)));
    }

    @Override
    public UpdateManager updateManager() {
        return updateManagerProvider.get();
    }

    @Override
    public SettingsStorage settingsStorage() {
        return settingsStorageProvider.get();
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
