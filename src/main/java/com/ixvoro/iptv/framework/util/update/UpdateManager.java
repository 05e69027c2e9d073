package com.ixvoro.iptv.framework.util.update;

import kotlin.jvm.internal.Intrinsics;

import android.content.Context;

import callbacks.ErrorCallback;

import com.ixvoro.iptv.framework.domain.model.dto.update.UpdateInfo;

import coroutinecontext.SuspendContinuation;

import coroutines.DispatcherSet;

import install.UpdateInstaller;

import kotlin.coroutines.intrinsics.CoroutineSingletons;

import tasks.CoroutineLauncher;

import app.update2.UpdateChecker;
import app.update2.UpdateClientConfig;

import values.UnitValue;

public final class UpdateManager {
    public final long checkIntervalMs;
    public final UpdateChecker cache;
    public final UpdateClientConfig clientConfig;
    public final UpdateInstaller installer;
    public long lastCheckTime;
    public UpdateInfo updateInfo;

    public UpdateManager(Context context) {
        Intrinsics.checkNotNullParameter(context, "context");
        this.cache = new UpdateChecker();
        this.clientConfig = new UpdateClientConfig(context);
        this.installer = new UpdateInstaller(context);
        // 30 minutes
        this.checkIntervalMs = 1800000L;
    }

    /**
     * Runs the check on the background dispatcher. Whatever withContext returns, including the
     * suspension marker, is passed back unchanged.
     */
    public final Object checkForUpdates(SuspendContinuation continuation) {
        return CoroutineLauncher.withContext(DispatcherSet.background, new UpdateManager$checkForUpdates$2(this, null), continuation);
    }

    public final Object downloadAndInstall(UpdateInfo updateInfo, ErrorCallback errorCallback, SuspendContinuation continuation) {
        Object result = CoroutineLauncher.withContext(DispatcherSet.background, new UpdateManager$downloadAndInstall$3(updateInfo, this, errorCallback, null), continuation);
        // The suspension marker must be returned as is so the caller suspends. Any other result is
        // replaced by Unit, which drops the block's return value.
        if (result == CoroutineSingletons.COROUTINE_SUSPENDED) {
            return result;
        }
        return UnitValue.INSTANCE;
    }
}
