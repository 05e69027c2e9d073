/*
 * Acts as the component for one activity. ApplicationContextModuleHolder builds it, and it passes
 * the app-wide and activity-retained components down to the components built from it. Hilt's view
 * model support reads its key map and view model component builder. Classes listed in
 * VIEW_MODEL_KEYS are made by the Hilt factory through a fresh ViewModelComponentBuilderImpl, and
 * every other class goes to the default factory. Fragment and view components come from small
 * anonymous builders. The fragment or view is set on the builder first and is then captured by
 * build().
 */
package di;

import android.app.Activity;
import android.view.View;

import androidx.fragment.app.Fragment;

import com.google.common.collect.ImmutableMap;

import app.screen.MainActivityEntryPoint;

import dagger.hilt.android.components.ActivityComponent;
import dagger.hilt.android.internal.builders.FragmentComponentBuilder;
import dagger.hilt.android.internal.builders.ViewComponentBuilder;
import dagger.hilt.android.internal.builders.ViewModelComponentBuilder;
import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories;
import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories_InternalFactoryFactory_Factory;
import dagger.hilt.android.internal.lifecycle.HiltWrapper_HiltViewModelFactory_ActivityCreatorEntryPoint;
import dagger.hilt.android.internal.managers.FragmentComponentManager;
import dagger.hilt.android.internal.managers.ViewComponentManager;
import dagger.hilt.internal.GeneratedComponent;
import dagger.internal.LazyClassKeyMap;

import java.util.Map;

/**
 * The activity component: gives the activity its view model factory and builds the fragment and
 * view components.
 */
public final class ActivityComponentImpl implements ActivityComponent, GeneratedComponent,
        MainActivityEntryPoint,
        DefaultViewModelFactories.ActivityEntryPoint,
        HiltWrapper_HiltViewModelFactory_ActivityCreatorEntryPoint,
        FragmentComponentManager.FragmentComponentBuilderEntryPoint,
        ViewComponentManager.ViewComponentBuilderEntryPoint {
    /**
     * The view models the hilt view model factory makes (the keys of ViewModelFactoryMap); any
     * other view model class goes to the default factory.
     */
    static final Map<Class<?>, Boolean> VIEW_MODEL_KEYS = LazyClassKeyMap.of(ImmutableMap.<String, Boolean>builderWithExpectedSize(16)
            .put("com.ixvoro.iptv.presentation.viewmodels.splash.BestTvSplashScreenViewModel", true)
            .put("com.ixvoro.iptv.presentation.viewmodels.authorization.NewAuthorizationViewModel", true)
            .put("com.ixvoro.iptv.presentation.viewmodels.personal_account.PersonalAccountInfoViewModel", true)
            .put("com.ixvoro.iptv.presentation.viewmodels.alterex_start.StartAlterexShowSelectViewModel", true)
            .put("com.ixvoro.iptv.presentation.viewmodels.startup.StartupFragmentChannelViewModel", true)
            .put("com.ixvoro.iptv.presentation.viewmodels.startup.menu.StartupFragmentMenuViewModel", true)
            .put("com.ixvoro.iptv.presentation.viewmodels.tv.player.archive.TvChannelShowArchivePlayerViewModel", true)
            .put("com.ixvoro.iptv.presentation.viewmodels.tv.select_show.archive.TvChannelShowArchiveSelectViewModel", true)
            .put("com.ixvoro.iptv.presentation.viewmodels.tv.player.live.TvChannelShowLivePlayerViewModel", true)
            .put("com.ixvoro.iptv.presentation.viewmodels.tv.select_show.live.TvChannelShowLiveSelectViewModel", true)
            .put("com.ixvoro.iptv.presentation.viewmodels.alterex.player.movie.AlterexMoviePlayerViewModel", true)
            .put("com.ixvoro.iptv.presentation.viewmodels.alterex.player.series.AlterexElviTorViewModel", true)
            .put("com.ixvoro.iptv.presentation.viewmodels.alterex.select_show.AlterexShowSelectViewModel", true)
            .put("com.ixvoro.iptv.presentation.newui.home.NewUiHomeViewModel", true)
            .put("com.ixvoro.iptv.presentation.newui.alterex.details.NewUiShowDetailsViewModel", true)
            .put("com.ixvoro.iptv.presentation.newui.search.NewUiSearchViewModel", true)
            .put("com.ixvoro.iptv.presentation.newui.tv.NewUiTvViewModel", true)
            .put("com.ixvoro.iptv.presentation.newui.alterex.NewUiAlterexViewModel", true)
            .build());

    /**
     * The single app-wide component. Every component built from here receives this same instance,
     * so the objects AppComponentImpl caches are shared by all activities, fragments and view
     * models.
     */
    public final AppComponentImpl singletonComponent;
    /**
     * The retained component of this activity. It is handed on to view model and fragment
     * components and survives configuration changes that recreate this component.
     */
    public final ApplicationContextModuleHolder activityRetainedComponent;
    public final Activity activity;

    public ActivityComponentImpl(AppComponentImpl singletonComponent, ApplicationContextModuleHolder activityRetainedComponent, Activity activity) {
        this.singletonComponent = singletonComponent;
        this.activityRetainedComponent = activityRetainedComponent;
        this.activity = activity;
    }

    @Override
    public DefaultViewModelFactories.InternalFactoryFactory getHiltInternalFactoryFactory() {
        // Each call returns a new factory that pairs the one static key map with a fresh view
        // model component builder. The factory uses the map to decide, per requested class,
        // whether the Hilt factory or the default one makes the view model.
        return DefaultViewModelFactories_InternalFactoryFactory_Factory.newInstance(getViewModelKeys(), getViewModelComponentBuilder());
    }

    @Override
    public Map<Class<?>, Boolean> getViewModelKeys() {
        // Returns the same static map every time. FragmentComponentImpl also reads it through this
        // method, so a fragment and its activity always agree on which view models the Hilt
        // factory makes.
        return VIEW_MODEL_KEYS;
    }

    @Override
    public ViewModelComponentBuilder getViewModelComponentBuilder() {
        // A new builder on each call. It captures only the app and retained components, so every
        // view model component built through it reaches the same app-wide objects.
        return new ViewModelComponentBuilderImpl(singletonComponent, activityRetainedComponent);
    }

    @Override
    public FragmentComponentBuilder fragmentComponentBuilder() {
        // Each call makes a separate anonymous builder that closes over this activity component.
        // The fragment is stored by fragment() and read only when build() runs.
        return new FragmentComponentBuilder() {
            private Fragment fragment;

            @Override
            public FragmentComponentBuilder fragment(Fragment f) {
                fragment = f;
                return this;
            }

            @Override
            public FragmentComponentImpl build() {
                // Passes this activity component along so the fragment component can borrow its
                // view model keys and builder. If fragment() was never called, the fragment
                // component is built with a null fragment.
                return new FragmentComponentImpl(singletonComponent, activityRetainedComponent, ActivityComponentImpl.this, fragment);
            }
        };
    }

    @Override
    public ViewComponentBuilder viewComponentBuilder() {
        // Works the same way as the fragment builder, but the view is stored for a view attached
        // directly to the activity.
        return new ViewComponentBuilder() {
            private View view;

            @Override
            public ViewComponentBuilder view(View v) {
                view = v;
                return this;
            }

            @Override
            public ViewComponentImpl build() {
                // The view component receives only the app and activity components, not the
                // retained one. Anything a view needs must therefore come from those two.
                return new ViewComponentImpl(singletonComponent, ActivityComponentImpl.this, view);
            }
        };
    }
}
