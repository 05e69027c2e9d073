/*
 * Serves as the root of the component tree, created from the application context module and kept
 * for the life of the app. App-wide objects are made lazily in synchronized getters: the first
 * call builds the object, and every later call returns that same instance. Getters build what they
 * depend on by calling the other getters, so accountRepository() first forces authTokenProvider(),
 * which in turn forces prefsStorage(). Each call to retainedComponentBuilder() gives a builder for
 * a new activity-retained component that points back here. This is how every lower component
 * reaches these same shared instances.
 */
package di;

import android.content.Context;

import androidx.room.Room;
import androidx.work.WorkerFactory;

import account.AccountRepository;

import auth.AuthRepository;

import com.ixvoro.iptv.framework.data.db.BestIPTvDb;
import com.ixvoro.iptv.framework.data.repository.authorization.NewAuthorizationRepositoryImpl;
import com.ixvoro.iptv.framework.data.repository.personal_account.AccountRepositoryImpl;
import com.ixvoro.iptv.framework.data.repository.alterex_start.StartAlterexRepository;
import com.ixvoro.iptv.framework.data.repository.alterex_start.StartAlterexRepositoryImpl;
import com.ixvoro.iptv.framework.data.repository.tv.TvChannelCacheRepository;
import com.ixvoro.iptv.framework.util.update.UpdateManager;

import com.google.common.collect.ImmutableMap;

import dagger.hilt.android.flags.FragmentGetContextFix;
import dagger.hilt.android.internal.builders.ActivityRetainedComponentBuilder;
import dagger.hilt.android.internal.managers.HiltWrapper_ActivityRetainedComponentManager_ActivityRetainedComponentBuilderEntryPoint;
import dagger.hilt.android.internal.managers.SavedStateHandleHolder;
import dagger.hilt.android.internal.modules.ApplicationContextModule;
import dagger.hilt.android.internal.modules.ApplicationContextModule_ProvideContextFactory;
import dagger.hilt.internal.GeneratedComponent;



import dependency.StartupDependency;

import settings.SettingsDialogsEntryPoint;
import settings.SettingsPrefsStorage;
import settings.SettingsStorage;

import java.util.Map;
import java.util.Set;

import javax.inject.Provider;

import settings.AuthTokenProvider;

import storage.PrefsStorage;

/**
 * The application (singleton) component: holds the application context module and the app-wide
 * objects, and builds the activity-retained component for each activity.
 */
public final class AppComponentImpl implements AppComponent, GeneratedComponent,
        HiltWrapper_ActivityRetainedComponentManager_ActivityRetainedComponentBuilderEntryPoint,
        FragmentGetContextFix.FragmentGetContextFixEntryPoint,
        SettingsDialogsEntryPoint {
    /**
     * The source of the application context. context() asks it on every call instead of caching
     * the result.
     */
    public final ApplicationContextModule applicationContextModule;

    /**
     * Worker class name to the factory that makes it; no worker in the app needs one of its own.
     */
    public final Map<String, Provider<WorkerFactory>> providerMapSource = ImmutableMap.of();

    /**
     * A constructor reference, so every get() makes a new StartupDependency and nothing is cached.
     */
    public final Provider<StartupDependency> startupDependencyProvider = StartupDependency::new;

    /**
     * Each of these fields stays null until its getter first runs, and it is only read or written
     * inside that getter. All the getters synchronize on this component, so two threads cannot
     * both see null and build two instances.
     */
    private UpdateManager updateManager;
    private PrefsStorage prefsStorage;
    private AuthTokenProvider authTokenProvider;
    private AuthRepository authRepository;
    private BestIPTvDb database;
    private TvChannelCacheRepository tvChannelCacheRepository;
    private AccountRepository accountRepository;
    private SettingsStorage settingsStorage;

    public AppComponentImpl(ApplicationContextModule applicationContextModule) {
        this.applicationContextModule = applicationContextModule;
    }

    /** The settings store the settings dialogs read and write. */
    @Override
    public synchronized SettingsStorage settingsStorage() {
        // Shares the component's lock with the other getters, so a first call waits while any
        // other getter is building its object.
        if (settingsStorage == null) {
            settingsStorage = new SettingsPrefsStorage(context());
        }
        return settingsStorage;
    }

    /** The application context. */
    public Context context() {
        // The context depends only on the module held in a final field, so every caller is given
        // the context that module provides.
        return ApplicationContextModule_ProvideContextFactory.provideContext(applicationContextModule);
    }

    // The app-wide objects below are made on first use and then shared.

    public synchronized UpdateManager updateManager() {
        if (updateManager == null) {
            updateManager = new UpdateManager(context());
        }
        return updateManager;
    }

    public synchronized PrefsStorage prefsStorage() {
        if (prefsStorage == null) {
            prefsStorage = new PrefsStorage(context());
        }
        return prefsStorage;
    }

    public synchronized AuthTokenProvider authTokenProvider() {
        if (authTokenProvider == null) {
            // Calls prefsStorage() while holding this component's lock. Java monitors are
            // re-entrant, so the nested call goes ahead, and the token provider always gets the
            // one shared PrefsStorage.
            authTokenProvider = new AuthTokenProvider(context(), prefsStorage());
        }
        return authTokenProvider;
    }

    public synchronized AuthRepository authRepository() {
        if (authRepository == null) {
            // Takes no dependencies, so building it never forces any other getter.
            authRepository = new NewAuthorizationRepositoryImpl();
        }
        return authRepository;
    }

    public synchronized BestIPTvDb database() {
        if (database == null) {
            // Room keeps the database under this file name. The migrations are registered so Room
            // can step an older schema forward. Without a migration path for a version change,
            // Room fails when the database is first opened rather than recreating it.
            database = Room.databaseBuilder(context(), BestIPTvDb.class, "best_iptv_db")
                    .addMigrations(BestIPTvDb.migrationStep0, BestIPTvDb.migrationStep1, BestIPTvDb.migrationStep2,
                            BestIPTvDb.migrationStep3, BestIPTvDb.migrationStep4)
                    .build();
        }
        return database;
    }

    public synchronized AccountRepository accountRepository() {
        if (accountRepository == null) {
            // The first call here may also create the token provider and the prefs storage, in
            // that order, through the nested getters.
            accountRepository = new AccountRepositoryImpl(authTokenProvider());
        }
        return accountRepository;
    }

    /**
     * This field follows the same null-until-first-use rule as the fields above and is guarded by
     * the same lock.
     */
    private StartAlterexRepository startAlterexRepository;

    /**
     * One START repository for the app: the category slugs it learns while the menu lists the
     * START genres are the ones a catalogue of that genre filters by.
     */
    public synchronized StartAlterexRepository startAlterexRepository() {
        if (startAlterexRepository == null) {
            // Uses the same shared token provider as the other repositories, so they all
            // authenticate with one source.
            startAlterexRepository = new StartAlterexRepositoryImpl(authTokenProvider());
        }
        return startAlterexRepository;
    }

    public synchronized TvChannelCacheRepository tvChannelCacheRepository() {
        if (tvChannelCacheRepository == null) {
            // The first call also builds the Room database if nothing has built it yet, so this
            // getter is never cheaper than database().
            tvChannelCacheRepository = new TvChannelCacheRepository(database());
        }
        return tvChannelCacheRepository;
    }

    /** No flag turns Hilt's fragment getContext() fix off. */
    @Override
    public Set<Boolean> getDisableFragmentGetContextFix() {
        return com.google.common.collect.ImmutableSet.of();
    }

    @Override
    public ActivityRetainedComponentBuilder retainedComponentBuilder() {
        // Each call makes a new builder. Every build() creates a new activity-retained component
        // holding the handle holder that was set beforehand, or null if savedStateHandleHolder()
        // was not called.
        return new ActivityRetainedComponentBuilder() {
            private SavedStateHandleHolder savedStateHandleHolder;

            @Override
            public ActivityRetainedComponentBuilder savedStateHandleHolder(SavedStateHandleHolder holder) {
                savedStateHandleHolder = holder;
                return this;
            }

            @Override
            public ApplicationContextModuleHolder build() {
                // Passes this app component along, so the retained component and everything built
                // below it reach the same cached objects.
                return new ApplicationContextModuleHolder(AppComponentImpl.this, savedStateHandleHolder);
            }
        };
    }
}
