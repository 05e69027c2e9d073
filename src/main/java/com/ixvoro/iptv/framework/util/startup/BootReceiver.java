/*
 * Handles boot broadcasts: it resolves the autostart status, reads the previous boot's shutdown
 * and overlay records into an OverlayState, then takes one of three paths. If permission is needed
 * and the overlay was seen before, it waits for delayed overlay rechecks. If the status is
 * anything but WORKS, it saves a report and stops. Otherwise it schedules a launch 6 s later. Both
 * waiting paths keep the broadcast alive with goAsync and hand it to a ChannelListAdapter. The
 * static activeWakeup makes a newer broadcast cancel the previous wakeup.
 */
package com.ixvoro.iptv.framework.util.startup;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.SystemClock;
import android.provider.Settings;

import autostart.AutostartReport;
import autostart.ChannelEntity;
import autostart.ChannelListAdapter;
import autostart.OverlayState;

import com.ixvoro.iptv.framework.util.diagnostics.BootDiagnostics;

import java.util.List;
import java.util.Set;

import kotlin.Result;
import kotlin.ResultKt;
import kotlin.collections.CollectionsKt;
import kotlin.collections.SetsKt;

import logging.AppLogger;

import tasks.RecheckTask;


/** Слушает загрузку устройства и запускает приложение. */
public final class BootReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        // Actions outside bootActions return before any preference is read or written.
        if (!CollectionsKt.contains(bootActions, intent.getAction())) return;

        AutostartController autostartController = AutostartController.instance;
        boolean enabled = AutostartController.isEnabled(context);
        int sdkInt = Build.VERSION.SDK_INT;
        boolean canDrawOverlays = Settings.canDrawOverlays(context);
        // The status is computed once and drives every branch below.
        AutostartPolicy$Status status = ChannelEntity.resolveStatus(sdkInt, AutostartController.availability(context), enabled, canDrawOverlays);
        Object result;
        try {
            // Everything that reads the preferences sits inside try, so any failure becomes a
            // Result failure and falls back to an empty state.
            SharedPreferences sharedPreferences = context.getSharedPreferences("autostart_state", 0);
            // A missing key becomes null, which keeps "never recorded" apart from a stored value
            // of -1.
            Integer shutdownBoot = sharedPreferences.contains("shutdown_boot") ? Integer.valueOf(sharedPreferences.getInt("shutdown_boot", -1)) : null;
            boolean overlaySeen = sharedPreferences.contains("overlay_seen_boot");
            // Stored 4 with current 5 counts as recorded, and stored 3 with current 5 does not; if
            // either number is negative the consistency test is skipped.
            int currentBoot = AutostartController.bootCount(context);
            // Завершение прошлой загрузки записано, если номер не противоречит текущему
            boolean shutdownRecorded = shutdownBoot != null && !(shutdownBoot.intValue() >= 0 && currentBoot >= 0 && shutdownBoot.intValue() != currentBoot - 1);
            // The age stays null when the overlay was never seen.
            Long overlayAgeSeconds = null;
            if (overlaySeen) {
                int overlaySeenBoot = sharedPreferences.getInt("overlay_seen_boot", -1);
                long firstSeenUptime = sharedPreferences.getLong("overlay_first_seen_uptime", -1L);
                long firstSeenWall = sharedPreferences.getLong("overlay_first_seen_wall", -1L);
                long shutdownUptime = sharedPreferences.getLong("shutdown_uptime", -1L);
                // The wall-clock start of this boot is now minus uptime; for example 1,000,000
                // minus 200,000 gives 800,000.
                long bootWallTime = System.currentTimeMillis() - SystemClock.elapsedRealtime();
                // If the overlay was first seen in the boot whose shutdown was recorded, the age
                // comes from that boot's uptime clock: seen at 10,000 and shut down at 70,000
                // gives 60,000 ms. Otherwise it runs from the first-seen wall time to this boot's
                // start.
                long overlayAgeMillis = (shutdownBoot != null && shutdownBoot.intValue() >= 0 && shutdownBoot.intValue() == overlaySeenBoot) ? shutdownUptime - firstSeenUptime : bootWallTime - firstSeenWall;
                // Integer division truncates, so 1,999 ms becomes 1 s.
                overlayAgeSeconds = Long.valueOf(overlayAgeMillis / 1000);
                // The sign is tested on milliseconds because -500 ms would truncate to 0 s. A
                // negative age is reported as unknown.
                if (overlayAgeMillis < 0) {
                    overlayAgeSeconds = null;
                }
            }
            result = new OverlayState(overlaySeen, shutdownRecorded, overlayAgeSeconds);
            // The shutdown markers are removed once read, synchronously with commit, so the next
            // boot does not reuse them; the overlay keys stay.
            if (shutdownBoot != null) {
                sharedPreferences.edit().remove("shutdown_boot").remove("shutdown_uptime").commit();
            }
        } catch (Throwable th) {
            result = ResultKt.createFailure(th);
        }
        Throwable error = result instanceof Result.Failure ? ((Result.Failure) result).exception : null;
        if (error != null) {
            AutostartController.logError("прошлая загрузка не прочитана", error);
        }
        // The fallback means nothing was seen, no shutdown was recorded and the age is unknown.
        OverlayState fallbackState = new OverlayState(false, false, null);
        if (result instanceof Result.Failure) {
            result = fallbackState;
        }
        // After the failure is replaced, result always holds an OverlayState.
        OverlayState overlayState = (OverlayState) result;
        // overlayPending below is computed by the same test.
        boolean needsRecheck = status == AutostartPolicy$Status.NEEDS_PERMISSION && overlayState.overlaySeen;
        String action = intent.getAction();
        // A null action is stored in the report as an empty string.
        if (action == null) action = "";
        int bootCount = AutostartController.bootCount(context);
        long elapsedRealtime = SystemClock.elapsedRealtime();
        boolean overlayPending = status == AutostartPolicy$Status.NEEDS_PERMISSION && overlayState.overlaySeen;
        // Only PENDING is set here; the delayed steps are run by RecheckTask.
        AutostartPolicy$OverlayRecheck overlayRecheck = needsRecheck ? AutostartPolicy$OverlayRecheck.PENDING : AutostartPolicy$OverlayRecheck.NONE;
        // The report starts unlaunched with zeroed counters; the launch path saves launchedCopy
        // instead.
        AutostartReport report = new AutostartReport(action, bootCount, elapsedRealtime, enabled, status, false, 0, null, 0, false, false, false, null, overlayPending, overlayState.shutdownRecorded, overlayState.overlayAgeSeconds, overlayRecheck);
        if (needsRecheck) {
            autostartController.saveReport(context, report);
            String reportAction = intent.getAction();
            BootDiagnostics.instance.reportBoot(reportAction, false, status.key, sdkInt, null);
            Context applicationContext = context.getApplicationContext();
            // goAsync keeps the broadcast alive after onReceive returns, and its PendingResult is
            // handed to the wakeup.
            PendingResult pendingResult = goAsync();
            ChannelListAdapter previousWakeup = activeWakeup;
            // Only one wakeup stays active, so an earlier one is cancelled before it is replaced.
            if (previousWakeup != null) previousWakeup.cancel();
            ChannelListAdapter wakeup = new ChannelListAdapter(applicationContext, pendingResult);
            activeWakeup = wakeup;
            String recheckAction = intent.getAction();
            wakeup.waitingForOverlay = true;
            List<AutostartPolicy$OverlayRecheck> recheckSteps = AutostartPolicy$OverlayRecheck.delayedSteps;
            for (AutostartPolicy$OverlayRecheck recheck : recheckSteps) {
                // One task is posted per delayed step, at 3000 and 8000 ms, and each receives the
                // whole step list.
                wakeup.handler.postDelayed(new RecheckTask(wakeup, recheckAction, recheck, recheckSteps, 1), recheck.delayMillis);
            }
            // If restartPending is set, the wakeup proceeds at once instead of waiting for its
            // posted tasks.
            if (restartPending) wakeup.proceed();
            // Returning here skips remembering the overlay permission and any launch.
            return;
        }
        AutostartController.rememberOverlayPermission(context, canDrawOverlays);
        // For a non-WORKS status the report is always saved, but diagnostics are sent only when
        // autostart is enabled.
        if (status != AutostartPolicy$Status.WORKS) {
            autostartController.saveReport(context, report);
            if (enabled) {
                String reportAction = intent.getAction();
                BootDiagnostics.instance.reportBoot(reportAction, false, status.key, sdkInt, null);
                return;
            }
            return;
        }
        // Actions in extraBootActions bypass the shouldLaunch check; the skip is reported as
        // "already_launched" and no report is saved.
        if (!AutostartController.shouldLaunch(context) && !CollectionsKt.contains(ChannelEntity.extraBootActions, intent.getAction())) {
            BootDiagnostics.instance.reportBoot(intent.getAction(), false, "already_launched", sdkInt, null);
            return;
        }
        autostartController.saveReport(context, report.launchedCopy());
        String launchAction = intent.getAction();
        BootDiagnostics.instance.reportBoot(launchAction, true, status.key, sdkInt, null);
        Context applicationContext = context.getApplicationContext();
        PendingResult pendingResult = goAsync();
        ChannelListAdapter previousWakeup = activeWakeup;
        if (previousWakeup != null) previousWakeup.cancel();
        ChannelListAdapter wakeup = new ChannelListAdapter(applicationContext, pendingResult);
        activeWakeup = wakeup;
        // The logger gets the application context before the delayed launch runs.
        AppLogger.appContext = applicationContext;
        // The launch fires 6000 ms later on the wakeup's handler.
        wakeup.handler.postDelayed(wakeup.launchTask, 6000L);
        if (restartPending) wakeup.proceed();
    }

    /**
     * BOOT_COMPLETED plus extraBootActions form the filter for all handled broadcasts.
     */
    public static final Set<String> bootActions =
            SetsKt.plus(
                    SetsKt.setOf("android.intent.action.BOOT_COMPLETED"),
                    ChannelEntity.extraBootActions);

    /**
     * The latest wakeup is held statically so the next broadcast can cancel it.
     */
    public static ChannelListAdapter activeWakeup;

    /**
     * This flag is read on both goAsync paths but never set in this class.
     */
    public static boolean restartPending;

}
