package di;

import kotlin.jvm.internal.Intrinsics;

import android.app.Application;
import android.content.Context;

import com.ixvoro.iptv.framework.BestTvApp;
import com.google.common.collect.ImmutableMap;

import common.AppContextHolder;

import components.SwitchingProvider;

import dagger.hilt.android.internal.managers.ApplicationComponentManager;
import dagger.hilt.android.internal.modules.ApplicationContextModule_ProvideContextFactory;
import dagger.hilt.internal.GeneratedComponentManager;
import dagger.hilt.internal.GeneratedComponentManagerHolder;
import dagger.hilt.internal.UnsafeCasts;

import factory.ProviderMapFactory;

import security.MasterKeyBuilder;

/**
 * Application base that owns the Hilt component manager and does one-time setup before the
 * platform's onCreate runs.
 */
public abstract class BaseTvApplication extends Application implements GeneratedComponentManagerHolder {
  public final ApplicationComponentManager componentManager = new ApplicationComponentManager(new SwitchingProvider(27, this));

  public boolean injected = false;

  @Override
  public final Object generatedComponent() {
    return componentManager.generatedComponent();
  }

  @Override
  public final GeneratedComponentManager componentManager() {
    return componentManager;
  }

  @Override
  public void onCreate() {
    // The flag makes the setup run once even if onCreate is entered again.
    if (!injected) {
      injected = true;
      AppComponent appComponent = (AppComponent) componentManager.generatedComponent();
      // Works only when the running application is a BestTvApp; any other type makes this cast
      // throw ClassCastException.
      BestTvApp app = (BestTvApp) UnsafeCasts.unsafeCast(this);
      AppComponentImpl component = (AppComponentImpl) appComponent;
      Context context = ApplicationContextModule_ProvideContextFactory.provideContext(component.applicationContextModule);
      new AppContextHolder(ApplicationContextModule_ProvideContextFactory.provideContext(component.applicationContextModule));
      Intrinsics.checkNotNullParameter(context, "ctx");
      MasterKeyBuilder masterKeyBuilder = new MasterKeyBuilder(context);
      masterKeyBuilder.setDefaultKeyScheme();
      // Opens the encrypted "sstorage" preferences; the result is not kept
      androidx.security.crypto.a_2.a(context, "sstorage", masterKeyBuilder.build());
      // The factory is given an immutable map built from the component's provider source.
      ImmutableMap map = ImmutableMap.e(component.providerMapSource);
      app.providerMapFactory = new ProviderMapFactory(map);
    }
    super.onCreate();
  }
}
