package di;

import com.ixvoro.iptv.presentation.viewmodels.personal_account.PersonalAccountInfoViewModel;

import javax.inject.Provider;

/**
 * Creates view model number id of ViewModelFactoryMap with its dependencies from the application
 * component; each get() gives a new view model.
 */
public final class ViewModelProviderFactory implements Provider<Object> {
    private final AppComponentImpl singletonComponent;
    private final int id;

    public ViewModelProviderFactory(AppComponentImpl singletonComponent, int id) {
        this.singletonComponent = singletonComponent;
        this.id = id;
    }

    @Override
    public Object get() {
        switch (id) {
            case 2:
                return new PersonalAccountInfoViewModel(singletonComponent.accountRepository());
            case 6:
                return new com.ixvoro.iptv.presentation.viewmodels.tv.player.archive.TvChannelShowArchivePlayerViewModel(singletonComponent.context(), tvRepository());
            case 7:
                return new com.ixvoro.iptv.presentation.viewmodels.tv.select_show.archive.TvChannelShowArchiveSelectViewModel(singletonComponent.context(), tvRepository());
            case 8:
                return new com.ixvoro.iptv.presentation.viewmodels.tv.player.live.TvChannelShowLivePlayerViewModel(singletonComponent.context(), tvRepository());
            case 9:
                return new com.ixvoro.iptv.presentation.viewmodels.tv.select_show.live.TvChannelShowLiveSelectViewModel(singletonComponent.context(), tvRepository());
            default:
                throw new AssertionError(id);
        }
    }

    /** The TV repository of the TV view models (cases 6 to 9) on the app's database. */
    private tv.TvRepository tvRepository() {
        return new com.ixvoro.iptv.framework.data.repository.tv.TvRepositoryImpl(singletonComponent.database(),
                singletonComponent.authTokenProvider(), new com.ixvoro.iptv.framework.data.repository.tv.TvApiImpl());
    }
}
