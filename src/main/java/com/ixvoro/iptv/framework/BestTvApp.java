/*
 * Boots the application process: on creation it loads the ThreeTen time-zone data, wires the
 * static logger dependencies, builds a shared user-agent string once and initializes the API
 * client, logging each stage locally and remotely. It also serves WorkManager its configuration,
 * handing it this object's worker factory so workers are created through it. The order in onCreate
 * matters, because the logging calls depend on fields set earlier in the same method.
 */
package com.ixvoro.iptv.framework;

import kotlin.jvm.internal.Intrinsics;

import android.content.Context;
import android.os.Build;
import android.util.Log;

import androidx.work.Configuration;

import app.logging.loki.SimpleLogger;

import logging.AppLogger;
import com.ixvoro.iptv.framework.util.logging.DeviceInfoProvider;
import com.ixvoro.iptv.framework.util.logging.StructuredLogger;
import com.ixvoro.iptv.framework.util.network.ApiClient;

import dagger.hilt.android.HiltAndroidApp;

import di.BaseTvApplication;

import com.jakewharton.threetenabp.AndroidThreeTen;

import factory.ProviderMapFactory;

import useragent.UserAgentManager;

@HiltAndroidApp
public final class BestTvApp extends BaseTvApplication implements Configuration.Provider {
    /**
     * Worker factory handed to WorkManager; it is read on every configuration request, so it must
     * be assigned before WorkManager first asks.
     */
    public ProviderMapFactory workerFactory;

    @Override
    public final Configuration getWorkManagerConfiguration() {
        // A new Configuration is built on each call; only the worker factory is customized, and
        // every other setting keeps WorkManager's defaults.
        Configuration build = new Configuration.Builder()
                .setWorkerFactory(this.workerFactory)
                .build();
        Intrinsics.checkNotNullExpressionValue(build, "Builder()\n        .setWo…Factory)\n        .build()");
        return build;
    }

    @Override
    public final void onCreate() {
        // The base application's setup runs first, so anything it prepares exists before the
        // initialization below.
        super.onCreate();

        // Инициализируем ZoneRulesInitializer для ThreeTenABP (однократно)
        AndroidThreeTen.init(this);

        // Инициализация зависимостей для AppLogger *до* любого логирования.
        AppLogger.appContext = getApplicationContext();
        // Device info and the structured logger are set before the first log call that follows;
        // the Log.d line reports only whether device info was obtained.
        SimpleLogger.deviceInfoProvider = DeviceInfoProvider.lock.getOrCreate(this);
        SimpleLogger.structuredLogger = StructuredLogger.factory.getOrCreate(this);

        Log.d("SimpleLogger",
                "SimpleLogger initialized. structuredLogger: true, deviceInfoProvider: " + (SimpleLogger.deviceInfoProvider != null));

        // Инициализируем UserAgentManager, если он ещё не инициализирован.
        if (UserAgentManager.initialized) {
            AppLogger.logRemote("\u26a0\ufe0f UserAgentManager: Already initialized, skipping", "/internal/message", "INTERNAL");
        } else {
            // The user agent is built once per process and the flag blocks a rebuild; for example,
            // Android 13 on manufacturer Acme, model X1 gives "BestIPTVPlayer/1.8 (Android 13;
            // Acme; Build/X1)", and a null manufacturer or model becomes "Unknown".
            String osVersion = Build.VERSION.RELEASE;
            String manufacturer = Build.MANUFACTURER;
            String manufacturerName = manufacturer == null ? "Unknown" : manufacturer;
            String model = Build.MODEL;
            String modelName = model != null ? model : "Unknown";
            // Throws if the release string is null instead of putting "null" into the user agent.
            Intrinsics.checkNotNullExpressionValue(osVersion, "osVersion");
            String userAgent = "BestIPTVPlayer/1.8 (Android " + osVersion + "; " + manufacturerName + "; Build/" + modelName + ")";
            UserAgentManager.unifiedUserAgent = userAgent;
            UserAgentManager.initialized = true;
            AppLogger.log("\ud83d\udd10 UserAgentManager: Initialized with UA: ".concat(userAgent));
        }

        // Logged on both branches, whether the user agent was just built or already existed.
        AppLogger.logRemote("✅ BestTvApp: UserAgentManager initialized", "/internal/message", "INTERNAL");

        Context applicationContext = getApplicationContext();
        Intrinsics.checkNotNullExpressionValue(applicationContext, "applicationContext");
        // The API client is set up last, once logging and the user agent are in place.
        ApiClient.initialize(applicationContext);
        AppLogger.logRemote("BestTvApp initialized with structured logging", "/internal/app_start", "SYSTEM");
    }
}
