/*
 * Creates view models for the Hilt factory, one provider per view model number. get() switches on
 * that number and calls the view model's constructor with objects taken from the app component.
 * Objects cached there, such as the token provider, the cache repository and the shared START
 * repository, are the same instance for every view model. Database-backed repositories, such as
 * AlterexRepositoryImpl and the TV repository, are built new on each get() around the one shared
 * database. The numbers 0 to 17 follow the order of the VIEW_MODEL_KEYS entries in
 * ActivityComponentImpl.
 */
package di;

import com.ixvoro.iptv.presentation.viewmodels.personal_account.PersonalAccountInfoViewModel;
import android.app.Application;

import com.ixvoro.iptv.presentation.viewmodels.authorization.NewAuthorizationViewModel;
import com.ixvoro.iptv.presentation.viewmodels.splash.BestTvSplashScreenViewModel;

import com.ixvoro.iptv.framework.data.repository.alterex.AlterexRepositoryImpl;
import com.ixvoro.iptv.framework.data.repository.alterex_start.StartAlterexRepositoryImpl;
import com.ixvoro.iptv.presentation.viewmodels.alterex.player.movie.AlterexMoviePlayerViewModel;
import com.ixvoro.iptv.presentation.viewmodels.alterex.player.series.AlterexElviTorViewModel;
import com.ixvoro.iptv.presentation.viewmodels.alterex.select_show.AlterexShowSelectViewModel;
import com.ixvoro.iptv.presentation.viewmodels.alterex_start.StartAlterexShowSelectViewModel;

import com.ixvoro.iptv.presentation.viewmodels.startup.StartupFragmentChannelViewModel;
import com.ixvoro.iptv.presentation.viewmodels.startup.menu.StartupFragmentMenuViewModel;

import javax.inject.Provider;

/**
 * Creates view model number id of ViewModelFactoryMap with its dependencies from the application
 * component; each get() gives a new view model.
 */
public final class ViewModelProviderFactory implements Provider<Object> {
    private final AppComponentImpl singletonComponent;
    /**
     * Valid from 0 to 17. Any other value only fails when get() is called, not at construction.
     */
    private final int id;

    public ViewModelProviderFactory(AppComponentImpl singletonComponent, int id) {
        this.singletonComponent = singletonComponent;
        this.id = id;
    }

    @Override
    public Object get() {
        AppComponentImpl c = singletonComponent;
        switch (id) {
            case 0:
                // The splash view model needs tvChannelCacheRepository(). On the app's first use,
                // that call also builds the Room database, so creating this view model can be the
                // first thing that touches the database.
                return new BestTvSplashScreenViewModel(c.context(), c.authTokenProvider(), c.authRepository(), c.tvChannelCacheRepository(), c.updateManager());
            case 1:
                return new NewAuthorizationViewModel(c.context(), c.authRepository(), c.authTokenProvider(), c.tvChannelCacheRepository());
            case 2:
                return new PersonalAccountInfoViewModel(singletonComponent.accountRepository());
            case 4:
                // Cases 3, 4, 5, 13, 14, 15 and 17 all receive the single cached START repository.
                // Category slugs learned by one view model are therefore seen by the others.
                return new StartupFragmentChannelViewModel(singletonComponent.startAlterexRepository(), singletonComponent.tvChannelCacheRepository());
            case 5:
                // Unlike the START repository, a new AlterexRepositoryImpl is made here, so only
                // the database under it is shared with other view models.
                return new StartupFragmentMenuViewModel(singletonComponent.context(), new AlterexRepositoryImpl(singletonComponent.database()), singletonComponent.startAlterexRepository(), singletonComponent.accountRepository());
            case 6:
                return new com.ixvoro.iptv.presentation.viewmodels.tv.player.archive.TvChannelShowArchivePlayerViewModel(singletonComponent.context(), tvRepository());
            case 7:
                return new com.ixvoro.iptv.presentation.viewmodels.tv.select_show.archive.TvChannelShowArchiveSelectViewModel(singletonComponent.context(), tvRepository());
            case 8:
                return new com.ixvoro.iptv.presentation.viewmodels.tv.player.live.TvChannelShowLivePlayerViewModel(singletonComponent.context(), tvRepository());
            case 9:
                return new com.ixvoro.iptv.presentation.viewmodels.tv.select_show.live.TvChannelShowLiveSelectViewModel(singletonComponent.context(), tvRepository());
            // Placed out of numeric order, which changes nothing. A switch dispatches by value, so
            // id 3 reaches this case wherever it sits.
            case 3:
                return new StartAlterexShowSelectViewModel(singletonComponent.startAlterexRepository(), singletonComponent.authTokenProvider());
            case 10:
                return new AlterexMoviePlayerViewModel(singletonComponent.context(), new AlterexRepositoryImpl(singletonComponent.database()));
            case 11:
                return new AlterexElviTorViewModel(singletonComponent.context(), new AlterexRepositoryImpl(singletonComponent.database()));
            case 12:
                return new AlterexShowSelectViewModel(singletonComponent.context(), new AlterexRepositoryImpl(singletonComponent.database()));
            case 13:
                return new com.ixvoro.iptv.presentation.newui.home.NewUiHomeViewModel(singletonComponent.context(), tvRepository(),
                        new AlterexRepositoryImpl(singletonComponent.database()), singletonComponent.startAlterexRepository());
            case 14:
                return new com.ixvoro.iptv.presentation.newui.alterex.details.NewUiShowDetailsViewModel(
                        new AlterexRepositoryImpl(singletonComponent.database()), singletonComponent.startAlterexRepository());
            case 15:
                // The cast needs the context from the application context module to be an
                // Application. Any other Context type would throw ClassCastException here.
                return new com.ixvoro.iptv.presentation.newui.search.NewUiSearchViewModel((android.app.Application) singletonComponent.context(), tvRepository(),
                        new AlterexRepositoryImpl(singletonComponent.database()), singletonComponent.startAlterexRepository());
            case 16:
                return new com.ixvoro.iptv.presentation.newui.tv.NewUiTvViewModel(singletonComponent.context(), tvRepository(),
                        new com.ixvoro.iptv.framework.data.repository.tv.ChannelListRefresher(singletonComponent.tvChannelCacheRepository()));
            case 17:
                return new com.ixvoro.iptv.presentation.newui.alterex.NewUiAlterexViewModel(
                        new AlterexRepositoryImpl(singletonComponent.database()), singletonComponent.startAlterexRepository());
            default:
                // Carries the bad id as the message, so id 18 throws AssertionError("18").
                throw new AssertionError(id);
        }
    }

    /** The TV repository of the TV view models (cases 6 to 9) on the app's database. */
    private tv.TvRepository tvRepository() {
        // Cases 6 to 9, 13, 15 and 16 all call this, and each call makes its own TvRepositoryImpl
        // and TvApiImpl. Only the database and the token provider underneath are shared between
        // view models.
        return new com.ixvoro.iptv.framework.data.repository.tv.TvRepositoryImpl(singletonComponent.database(),
                singletonComponent.authTokenProvider(), new com.ixvoro.iptv.framework.data.repository.tv.TvApiImpl());
    }
}
