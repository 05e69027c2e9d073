/*
 * Acts as the component for one fragment. ActivityComponentImpl builds it, and it holds the app,
 * retained and activity components above it. inject() fills fields by checking the fragment's
 * runtime class: only two fragment types get a field set, and any other fragment is left
 * unchanged. The view model factory is assembled from the activity component's keys and builder,
 * so a fragment and its activity share one set of Hilt-made view models. Views inflated in the
 * fragment get their own component that links back to this one.
 */
package di;

import android.view.View;

import androidx.fragment.app.Fragment;

import dagger.hilt.android.components.FragmentComponent;
import dagger.hilt.android.internal.builders.ViewWithFragmentComponentBuilder;
import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories;
import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories_InternalFactoryFactory_Factory;
import dagger.hilt.android.internal.managers.ViewComponentManager;
import dagger.hilt.internal.GeneratedComponent;

import app.fragments.PersonalAccountEntryPoint;
import com.ixvoro.iptv.presentation.fragments.authorization.NewAuthorizationFragment;
import com.ixvoro.iptv.presentation.fragments.splash.BestTvSplashScreenFragment;

import startup.StartupEntryPoint;
import app.movie.start.StartFragmentEntryPoint;
import app.alterex.showselect.ShowSelectFragmentEntryPoint;
import alterex.player.base.ElviTorFragmentEntryPoint;
import alterex.player.base.MoviePlayerFragmentEntryPoint;

/**
 * The fragment component: gives a fragment its view model factory and builds the components of
 * views inflated in it. The fragments' entry points are implemented here.
 */
public final class FragmentComponentImpl implements FragmentComponent, GeneratedComponent,
        PersonalAccountEntryPoint,
        StartupEntryPoint,
        StartFragmentEntryPoint, MoviePlayerFragmentEntryPoint, ElviTorFragmentEntryPoint, ShowSelectFragmentEntryPoint,
        DefaultViewModelFactories.FragmentEntryPoint,
        ViewComponentManager.ViewWithFragmentComponentBuilderEntryPoint,
        app.tvplayer.ArchivePlayerFragmentEntryPoint, app.tvplayer.LivePlayerFragmentEntryPoint,
        app.tvfocus.TvSelectEntryPoint, app.tvfocus.ArchiveSelectFragmentEntryPoint {
    public final AppComponentImpl singletonComponent;
    public final ApplicationContextModuleHolder activityRetainedComponent;
    public final ActivityComponentImpl activityComponent;
    public final Fragment fragment;

    public FragmentComponentImpl(AppComponentImpl singletonComponent, ApplicationContextModuleHolder activityRetainedComponent, ActivityComponentImpl activityComponent, Fragment fragment) {
        this.singletonComponent = singletonComponent;
        this.activityRetainedComponent = activityRetainedComponent;
        this.activityComponent = activityComponent;
        this.fragment = fragment;
    }

    /**
     * Fills the @Inject fields of a fragment built on base.BaseFragment.
     */
    public void inject(Fragment target) {
        // The checks run in order and the first match wins. Because instanceof also matches
        // subclasses, a subclass of either fragment gets the field too. A null or unrelated target
        // matches neither branch and nothing happens. Both branches receive the same cached
        // UpdateManager from the app component.
        if (target instanceof BestTvSplashScreenFragment) {
            ((BestTvSplashScreenFragment) target).updateManager = singletonComponent.updateManager();
        } else if (target instanceof NewAuthorizationFragment) {
            ((NewAuthorizationFragment) target).updateManager = singletonComponent.updateManager();
        }
    }

    @Override
    public DefaultViewModelFactories.InternalFactoryFactory getHiltInternalFactoryFactory() {
        // Borrows the activity component's key map and builder instead of keeping its own.
        // Changing which view models the Hilt factory makes therefore only needs VIEW_MODEL_KEYS
        // in ActivityComponentImpl.
        return DefaultViewModelFactories_InternalFactoryFactory_Factory.newInstance(activityComponent.getViewModelKeys(), activityComponent.getViewModelComponentBuilder());
    }

    @Override
    public ViewWithFragmentComponentBuilder viewWithFragmentComponentBuilder() {
        return new ViewWithFragmentComponentBuilder() {
            private View view;

            @Override
            public ViewWithFragmentComponentBuilder view(View v) {
                view = v;
                return this;
            }

            @Override
            public ViewWithFragmentComponentImpl build() {
                // Passes this fragment component so the view's component reaches the fragment's
                // scope. The view is null if view() was not called before build().
                return new ViewWithFragmentComponentImpl(singletonComponent, FragmentComponentImpl.this, view);
            }
        };
    }
}
