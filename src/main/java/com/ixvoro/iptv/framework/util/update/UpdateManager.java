/*
 * Holds the parts that app updating uses (a checker, a client config and an installer built from
 * the context), the check interval, and fields for the last check time and the cached result. The
 * suspend work is handed to the checkForUpdates and downloadAndInstall helpers.
 */
package com.ixvoro.iptv.framework.util.update;

import kotlin.jvm.internal.Intrinsics;

import android.content.Context;

import com.ixvoro.iptv.framework.domain.model.dto.update.UpdateInfo;

import install.UpdateInstaller;

import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.CoroutineSingletons;
import kotlin.jvm.functions.Function1;

import app.update2.UpdateChecker;
import app.update2.UpdateClientConfig;

public final class UpdateManager {
    public final long checkIntervalMs;
    public final UpdateChecker cache;
    public final UpdateClientConfig clientConfig;
    public final UpdateInstaller installer;
    public long lastCheckTime;
    public UpdateInfo cachedUpdateInfo;

    public UpdateManager(Context context) {
        Intrinsics.checkNotNullParameter(context, "context");
        this.cache = new UpdateChecker();
        this.clientConfig = new UpdateClientConfig(context);
        this.installer = new UpdateInstaller(context);
        // 30 minutes
        this.checkIntervalMs = 1800000L;
    }

    public final Object checkForUpdates(Continuation<? super UpdateInfo> continuation) {
        // Delegates directly; the helper's return value, including a suspended marker, goes back
        // to the caller unchanged.
        return CheckForUpdatesKt.checkForUpdates(this, continuation);
    }

    public final Object downloadAndInstall(UpdateInfo updateInfo, Function1<? super Integer, Unit> errorCallback, Continuation<? super Unit> continuation) {
        Object result = DownloadAndInstallKt.downloadAndInstall(this, updateInfo, errorCallback, continuation);
        // COROUTINE_SUSPENDED must be passed back unchanged so that the caller suspends; any
        // finished result is dropped and Unit is returned instead.
        if (result == CoroutineSingletons.COROUTINE_SUSPENDED) {
            return result;
        }
        return Unit.INSTANCE;
    }
}
