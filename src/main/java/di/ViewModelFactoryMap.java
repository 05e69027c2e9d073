/*
 * Supplies Hilt with the view model factories it looks up when a view model is requested. The
 * constructor builds one ViewModelProviderFactory per view model, each from the shared application
 * component and its own index, and keeps them in final fields. getHiltViewModelMap puts those
 * fields under the fully qualified names of their view model classes and wraps the result so it
 * can be looked up by class. getHiltViewModelAssistedMap answers with an empty map. Fields and
 * keys are tied together only in this class, so adding a view model means adding a field, an index
 * and a put.
 */
package di;

import com.google.common.collect.ImmutableMap;

import dagger.hilt.android.components.ViewModelComponent;
import dagger.hilt.android.internal.lifecycle.HiltViewModelFactory;
import dagger.hilt.internal.GeneratedComponent;
import dagger.internal.LazyClassKeyMap;

import java.util.Map;

/**
 * Hilt's HiltViewModelFactory reaches the two map methods through the ViewModelFactoriesEntryPoint
 * interface this class implements.
 */
public final class ViewModelFactoryMap implements ViewModelComponent, GeneratedComponent, HiltViewModelFactory.ViewModelFactoriesEntryPoint {
  /**
   * All of these fields are assigned once in the constructor and never reassigned, so every map
   * built later refers to the same factory objects.
   */
  public final ViewModelProviderFactory bestTvSplashProvider;

  public final ViewModelProviderFactory newAuthorizationProvider;

  public final ViewModelProviderFactory personalAccountInfoProvider;

  public final ViewModelProviderFactory startTvShowSelectProvider;

  public final ViewModelProviderFactory startupChannelProvider;

  public final ViewModelProviderFactory startupMenuProvider;

  public final ViewModelProviderFactory tvArchivePlayerProvider;

  public final ViewModelProviderFactory tvArchiveSelectProvider;

  public final ViewModelProviderFactory tvLivePlayerProvider;

  public final ViewModelProviderFactory tvLiveSelectProvider;

  public final ViewModelProviderFactory alterexMoviePlayerProvider;

  public final ViewModelProviderFactory alterexElviTorProvider;

  public final ViewModelProviderFactory alterexShowSelectProvider;

  public final ViewModelProviderFactory newUiHomeProvider;

  public final ViewModelProviderFactory newUiShowDetailsProvider;

  public final ViewModelProviderFactory newUiSearchProvider;
  public final ViewModelProviderFactory newUiTvProvider;

  public final ViewModelProviderFactory newUiAlterexProvider;

  /**
   * Every factory gets the same component and a distinct index from 0 to 15. Two fields given the
   * same index would receive identical arguments.
   */
  public ViewModelFactoryMap(AppComponentImpl appComponentImpl, ApplicationContextModuleHolder applicationContextModuleHolderParam) {
    // The index is the only argument that differs between factories. The map pairs each key with a
    // field, not with an index, so swapping two indices here swaps which factory answers for each
    // class name.
    this.bestTvSplashProvider = new ViewModelProviderFactory(appComponentImpl, 0);
    this.newAuthorizationProvider = new ViewModelProviderFactory(appComponentImpl, 1);
    this.personalAccountInfoProvider = new ViewModelProviderFactory(appComponentImpl, 2);
    this.startTvShowSelectProvider = new ViewModelProviderFactory(appComponentImpl, 3);
    this.startupChannelProvider = new ViewModelProviderFactory(appComponentImpl, 4);
    this.startupMenuProvider = new ViewModelProviderFactory(appComponentImpl, 5);
    this.tvArchivePlayerProvider = new ViewModelProviderFactory(appComponentImpl, 6);
    this.tvArchiveSelectProvider = new ViewModelProviderFactory(appComponentImpl, 7);
    this.tvLivePlayerProvider = new ViewModelProviderFactory(appComponentImpl, 8);
    this.tvLiveSelectProvider = new ViewModelProviderFactory(appComponentImpl, 9);
    this.alterexMoviePlayerProvider = new ViewModelProviderFactory(appComponentImpl, 10);
    this.alterexElviTorProvider = new ViewModelProviderFactory(appComponentImpl, 11);
    this.alterexShowSelectProvider = new ViewModelProviderFactory(appComponentImpl, 12);
    this.newUiHomeProvider = new ViewModelProviderFactory(appComponentImpl, 13);
    this.newUiShowDetailsProvider = new ViewModelProviderFactory(appComponentImpl, 14);
    this.newUiSearchProvider = new ViewModelProviderFactory(appComponentImpl, 15);
    this.newUiTvProvider = new ViewModelProviderFactory(appComponentImpl, 16);
    this.newUiAlterexProvider = new ViewModelProviderFactory(appComponentImpl, 17);
  }

  /**
   * A new map is built on every call, but its values are the same factory fields each time. Any
   * key left out of the chain simply has no entry.
   */
  @Override
  public final Map getHiltViewModelMap() {
    // Hilt looks a view model up by its class; the map answers by the class's name.
    // Keys are plain strings, so moving or renaming a view model class still compiles and the key
    // must be edited by hand. The expected size of 16 matches the sixteen entries. Guava's
    // builder rejects a duplicate key when build runs, and the returned map cannot be modified.
    return LazyClassKeyMap.of(ImmutableMap.<String, Object>builderWithExpectedSize(16)
        .put("com.ixvoro.iptv.presentation.viewmodels.splash.BestTvSplashScreenViewModel", ((ViewModelProviderFactory) bestTvSplashProvider)).put("com.ixvoro.iptv.presentation.viewmodels.authorization.NewAuthorizationViewModel", ((ViewModelProviderFactory) newAuthorizationProvider)).put("com.ixvoro.iptv.presentation.viewmodels.personal_account.PersonalAccountInfoViewModel", ((ViewModelProviderFactory) personalAccountInfoProvider)).put("com.ixvoro.iptv.presentation.viewmodels.alterex_start.StartAlterexShowSelectViewModel", ((ViewModelProviderFactory) startTvShowSelectProvider)).put("com.ixvoro.iptv.presentation.viewmodels.startup.StartupFragmentChannelViewModel", ((ViewModelProviderFactory) startupChannelProvider)).put("com.ixvoro.iptv.presentation.viewmodels.startup.menu.StartupFragmentMenuViewModel", ((ViewModelProviderFactory) startupMenuProvider)).put("com.ixvoro.iptv.presentation.viewmodels.tv.player.archive.TvChannelShowArchivePlayerViewModel", ((ViewModelProviderFactory) tvArchivePlayerProvider)).put("com.ixvoro.iptv.presentation.viewmodels.tv.select_show.archive.TvChannelShowArchiveSelectViewModel", ((ViewModelProviderFactory) tvArchiveSelectProvider)).put("com.ixvoro.iptv.presentation.viewmodels.tv.player.live.TvChannelShowLivePlayerViewModel", ((ViewModelProviderFactory) tvLivePlayerProvider)).put("com.ixvoro.iptv.presentation.viewmodels.tv.select_show.live.TvChannelShowLiveSelectViewModel", ((ViewModelProviderFactory) tvLiveSelectProvider)).put("com.ixvoro.iptv.presentation.viewmodels.alterex.player.movie.AlterexMoviePlayerViewModel", ((ViewModelProviderFactory) alterexMoviePlayerProvider)).put("com.ixvoro.iptv.presentation.viewmodels.alterex.player.series.AlterexElviTorViewModel", ((ViewModelProviderFactory) alterexElviTorProvider)).put("com.ixvoro.iptv.presentation.viewmodels.alterex.select_show.AlterexShowSelectViewModel", ((ViewModelProviderFactory) alterexShowSelectProvider)).put("com.ixvoro.iptv.presentation.newui.home.NewUiHomeViewModel", ((ViewModelProviderFactory) newUiHomeProvider)).put("com.ixvoro.iptv.presentation.newui.alterex.details.NewUiShowDetailsViewModel", ((ViewModelProviderFactory) newUiShowDetailsProvider)).put("com.ixvoro.iptv.presentation.newui.search.NewUiSearchViewModel", ((ViewModelProviderFactory) newUiSearchProvider))
        .put("com.ixvoro.iptv.presentation.newui.tv.NewUiTvViewModel", ((ViewModelProviderFactory) newUiTvProvider))
        .put("com.ixvoro.iptv.presentation.newui.alterex.NewUiAlterexViewModel", ((ViewModelProviderFactory) newUiAlterexProvider)).build());
  }

  /**
   * No view model here is created with assisted arguments.
   */
  @Override
  public final Map getHiltViewModelAssistedMap() {
    // Guava's empty immutable map: a lookup returns null, and any put throws
    // UnsupportedOperationException.
    return ImmutableMap.of();
  }
}
