/*
 * Sets up dependency injection for the application and runs one-time start-up work before the
 * superclass's onCreate. A component manager built on a SwitchingProvider answers both
 * generatedComponent and componentManager. On the first onCreate, the code fetches the component
 * and gets the application context from it. It then builds an AES-256-GCM master key, opens
 * encrypted preferences, and copies the component's provider map into an immutable map for the
 * application's worker factory. A failure while opening the encrypted preferences stops start-up
 * with an IllegalStateException.
 */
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

import androidx.security.crypto.EncryptedSharedPreferences;
import androidx.security.crypto.MasterKey;

import factory.ProviderMapFactory;

import java.io.IOException;
import java.security.GeneralSecurityException;

public abstract class BaseTvApplication extends Application implements GeneratedComponentManagerHolder {
  /**
   * The numeric argument is passed to SwitchingProvider as is, and this single manager backs every
   * component lookup in the class.
   */
  public final ApplicationComponentManager componentManager = new ApplicationComponentManager(new SwitchingProvider(27, this));

  /**
   * Set to true before any start-up work runs, so the injection block in onCreate runs at most
   * once per instance.
   */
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
    if (!injected) {
      injected = true;
      AppComponent appComponent = (AppComponent) componentManager.generatedComponent();
      // Throws ClassCastException unless this application object is a BestTvApp.
      BestTvApp app = (BestTvApp) UnsafeCasts.unsafeCast(this);
      AppComponentImpl component = (AppComponentImpl) appComponent;
      Context context = ApplicationContextModule_ProvideContextFactory.provideContext(component.applicationContextModule);
      // The holder is constructed from a second provideContext call and is not stored in any field
      // here.
      new AppContextHolder(ApplicationContextModule_ProvideContextFactory.provideContext(component.applicationContextModule));
      Intrinsics.checkNotNullParameter(context, "ctx");
      MasterKey.Builder masterKeyBuilder = new MasterKey.Builder(context);
      masterKeyBuilder.setKeyScheme(MasterKey.KeyScheme.AES256_GCM);
      try {
        // Opens the encrypted "sstorage" preferences; the result is not kept
        EncryptedSharedPreferences.create(context, "sstorage", masterKeyBuilder.build(), EncryptedSharedPreferences.PrefKeyEncryptionScheme.AES256_SIV, EncryptedSharedPreferences.PrefValueEncryptionScheme.AES256_GCM);
      } catch (GeneralSecurityException | IOException e) {
        // Key or preference-file failures are rethrown unchecked. onCreate then ends before the
        // worker factory is set, and super.onCreate() is never reached.
        throw new IllegalStateException(e);
      }
      // ProviderMapFactory gets this immutable copy of the component's provider map rather than
      // the map itself.
      ImmutableMap map = ImmutableMap.copyOf(component.providerMapSource);
      app.workerFactory = new ProviderMapFactory(map);
    }
    // Runs after the injection block, so the worker factory is already assigned by the time the
    // superclass's start-up runs.
    super.onCreate();
  }
}
