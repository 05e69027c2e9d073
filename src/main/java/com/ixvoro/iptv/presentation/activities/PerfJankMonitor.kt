/*
 * Records frame jank for one activity window with JankStats and reports aggregated results. A
 * Tracker registers itself in its constructor as a lifecycle observer and as a recursive
 * fragment-callback listener. On each resume it turns recording on or off from the perf settings.
 * It tags frames with the current screen name through the window's PerformanceMetricsState and
 * mirrors that tag into shared PerfJankMonitor fields. A coroutine started on ON_START flushes
 * every 15 minutes, ON_STOP flushes once more unless the activity is being recreated, and
 * ON_DESTROY detaches everything; flushJank builds the payload and sends it.
 */
package com.ixvoro.iptv.presentation.activities

import android.content.Context
import android.os.SystemClock
import android.util.Log
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.lifecycleScope
import androidx.metrics.performance.JankStats
import androidx.metrics.performance.PerformanceMetricsState
import logging.AppLogger
import com.ixvoro.iptv.framework.util.device.DeviceInfo
import com.ixvoro.iptv.framework.util.logging.AppLogLevel
import com.ixvoro.iptv.framework.util.logging.LogSettings
import com.ixvoro.iptv.framework.util.perf.PerfJankEvent
import com.ixvoro.iptv.framework.util.player.PlayerScreen
import com.ixvoro.iptv.presentation.newui.NewUiScaleResolver
import jank.JankSnapshot
import jankreport.PerfJankPayload
import kotlinx.coroutines.Job
import kotlinx.coroutines.currentCoroutineContext
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import sortkey.SortKeyFactory
import uimode.NewUiMode

/** Сбор jank-метрик окна activity и отправка агрегированных отчётов. */
object PerfJankMonitor {

    /**
     * Слушает жизненный цикл [activity]:
     *
     * • ON_START — запускает периодический flush (каждые 15 минут, пока корутина активна);
     * • ON_RESUME — включает/выключает [JankStats] по настройкам и обновляет screen-tag;
     * • ON_STOP — останавливает периодический flush и делает background-flush;
     * • ON_DESTROY — выключает трекинг и снимает подписки.
     */
    internal class Tracker(private val activity: FragmentActivity) :
        LifecycleEventObserver {

        /** JankStats окна activity; создаётся при первом включённом refresh. */
        private var recorder: JankStats? = null

        /** Текущий screen-tag. */
        internal var currentScreenTag: String = "other"

        /** Явный screen-tag, приоритетнее [currentScreenTag]. */
        internal var screenTagOverride: String? = null

        /**
         * Handle of the periodic flush loop; it is set on ON_START, cleared on ON_STOP, and
         * cancelled before being replaced, so at most one loop runs per Tracker.
         */
        private var _tickJob: Job? = null

        /** Колбэки фрагментов, обновляющие screen-tag. */
        private val _fragmentCallbacks = object : FragmentManager.FragmentLifecycleCallbacks() {
            // Because registration is recursive, resuming a nested child fragment also re-applies
            // the tag.
            override fun onFragmentResumed(fm: FragmentManager, f: Fragment) {
                updateScreenTag()
            }
        }

        /**
         * When an observer is added to an already started activity, it receives the catch-up
         * events, including ON_START and ON_RESUME, so a late Tracker still starts the loop and
         * runs refresh.
         */
        init {
            activity.lifecycle.addObserver(this)
            activity.supportFragmentManager.registerFragmentLifecycleCallbacks(
                _fragmentCallbacks,
                /*recursive*/ true,
            )
        }

        /**
         * Пишет актуальный screen-tag ([screenTagOverride], иначе [currentScreenTag])
         * в [PerfJankMonitor.currentScreen] и, если трекинг уже создан, в состояние метрик.
         */
        internal fun updateScreenTag() {
            // The shared field is updated even before a recorder exists, so it already holds the
            // tag when tracking starts.
            PerfJankMonitor.currentScreen = screenTagOverride ?: currentScreenTag
            if (recorder == null) {
                return
            }
            // Example: with override "player" and currentScreenTag "home", both the shared field
            // and the "screen" state get "player".
            findMetricsState()?.putState("screen", screenTagOverride ?: currentScreenTag)
        }

        /** Включает или выключает recorder по текущим настройкам. */
        internal fun refresh() {
            try {
                // Settings are re-read on every refresh, so a changed setting takes effect on the
                // next ON_RESUME.
                val config = LogSettings.getInstance(activity).perfConfig()
                val gate = SortKeyFactory.settings.perfJankGate

                val label = gate.describe(config)
                // The gate description is logged only when it differs from the last one, not on
                // every resume.
                if (label != PerfJankMonitor.systemLabel) {
                    PerfJankMonitor.systemLabel = label
                    AppLogger.log(label, level = AppLogLevel.INFO)
                }

                if (!gate.isEnabled(config)) {
                    // The recorder is kept but paused, so re-enabling later reuses it instead of
                    // attaching a second JankStats.
                    recorder?.isTrackingEnabled = false
                    PerfJankMonitor.active = false
                    val jankStats = PerfJankMonitor.stats
                    // The reset is written under stats.lock, so it cannot interleave with other
                    // code that holds that lock.
                    synchronized(jankStats.lock) {
                        // Сбрасываем время последнего кадра, чтобы пауза не попала в следующий интервал.
                        jankStats.lastFrameEnd = Long.MIN_VALUE
                    }
                    return
                }

                var r = recorder
                if (r == null) {
                    // This runs only once per Tracker, on the first refresh that finds the gate
                    // enabled.
                    r = JankStats.createAndTrack(activity.window, PerfJankMonitor.frameListener)
                    recorder = r
                    // A zero value means no start time yet, so later re-enables and later Trackers
                    // keep the first start time.
                    if (PerfJankMonitor.startedAt == 0L) {
                        PerfJankMonitor.startedAt = SystemClock.elapsedRealtime()
                    }
                    // The "player.surface" state is written once, when the recorder is created,
                    // and is not refreshed afterwards.
                    findMetricsState()?.putState(
                        "player.surface",
                        PerfJankMonitor.label(PlayerScreen.LIVE_FULL)
                    )
                }
                // This is set on every enabled refresh because an earlier disabled refresh may
                // have turned tracking off.
                r.isTrackingEnabled = true
                PerfJankMonitor.active = true
                // This call is made after the recorder exists, so updateScreenTag no longer
                // returns early and the tag reaches the metrics state.
                updateScreenTag()
            } catch (t: Throwable) {
                // Any failure is swallowed here so it never propagates out of the lifecycle
                // callback, and the warning is itself wrapped in case logging throws.
                runCatching { Log.w(TAG, "refresh failed: ${t.javaClass.simpleName}") }
            }
        }

        /** Состояние метрик корневого View окна activity. */
        private fun findMetricsState(): PerformanceMetricsState? =
            PerformanceMetricsState.getHolderForHierarchy(activity.window.decorView).state

        /** Периодический flush, пока корутина активна. */
        private suspend fun _tickPeriodic() {
            // 15 × 60 × 1000 = 900000 ms; the first flush comes one full period after ON_START,
            // not immediately.
            var periodicMs = 15L * 60L * 1000L
            // delay is cancellable, so cancelling _tickJob ends the loop while it waits, before
            // any further flush.
            while (currentCoroutineContext().isActive) {
                delay(periodicMs) // 15 минут
                PerfJankMonitor.flush(activity, PerfJankEvent.Reason.PERIODIC)
            }
        }

        override fun onStateChanged(source: LifecycleOwner, event: Lifecycle.Event) {
            // Each event is handled inside runCatching, so one failing step is logged with its
            // event name and the remaining lifecycle dispatch goes on.
            runCatching {
                when (event) {
                    Lifecycle.Event.ON_START -> {
                        _tickJob?.cancel()
                        _tickJob = activity.lifecycleScope.launch { _tickPeriodic() }
                    }

                    Lifecycle.Event.ON_RESUME -> {
                        refresh()
                    }

                    Lifecycle.Event.ON_STOP -> {
                        _tickJob?.cancel()
                        _tickJob = null
                        // Background-flush — только НЕ во время пересоздания activity.
                        if (!activity.isChangingConfigurations) {
                            PerfJankMonitor.flush(activity, PerfJankEvent.Reason.BACKGROUND)
                        }
                    }

                    Lifecycle.Event.ON_DESTROY -> {
                        // These steps mirror the disabled branch of refresh: pause tracking, clear
                        // the active flag, and forget the last frame end.
                        recorder?.isTrackingEnabled = false
                        PerfJankMonitor.active = false
                        val jankStats = PerfJankMonitor.stats
                        synchronized(jankStats.lock) {
                            // Сбрасываем время последнего кадра, чтобы пауза не попала в следующий интервал.
                            jankStats.lastFrameEnd = Long.MIN_VALUE
                        }
                        // Both registrations made in init are undone here, so the destroyed
                        // activity is not kept referenced by this Tracker.
                        activity.lifecycle.removeObserver(this@Tracker)
                        activity.supportFragmentManager.unregisterFragmentLifecycleCallbacks(
                            _fragmentCallbacks,
                        )
                    }

                    else -> Unit
                }
            }.onFailure { t ->
                runCatching { Log.w(TAG, "lifecycle $event failed: ${t.javaClass.simpleName}") }
            }
        }
    }

    private const val TAG: String = "PerfJankMonitor"

    /**
     * Отправляет агрегированную телеметрию через [AppLogger.send] (endpoint `/internal/perf_jank`).
     *
     * Ошибки сборки или отправки только логируются.
     */
    private fun flushJank(
        stats: JankSnapshot,
        reason: PerfJankEvent.Reason,
        _maxIntervalMsForLog: Long,
        appContext: Context,
    ) {
        try {
            // Pending perf events are combined with the snapshot into one payload.
            val perf = PerfJankEvents.pendingEvents
            val isMobile = DeviceInfo.isMobile
            val isNewUi = NewUiMode.isEnabled(appContext)
            // Mobile wins over the UI mode: a mobile device reports "mobile" even with new UI on,
            // otherwise "new" or "old".
            val ls = if (isMobile) "mobile" else if (isNewUi) "new" else "old"
            val newUiScale = NewUiScaleResolver.resolve(appContext).scale
            // Example: labels "a" and "b" give a source of "a/b".
            val source = "${PerfJankMonitor.label(PlayerScreen.LIVE_FULL)}/${
                PerfJankMonitor.label(
                    PlayerScreen.PREVIEW_LEGACY
                )
            }"

            val payload = PerfJankPayload.build(
                stats, perf, reason, _maxIntervalMsForLog,
                ls,
                newUiScale,
                source,
            )
            // This is sent at INFO level under the "SYSTEM" tag, and a failure while building or
            // sending is only logged.
            AppLogger.send(
                payload,
                "/internal/perf_jank",
                "SYSTEM",
                AppLogLevel.INFO,
            )
        } catch (t: Throwable) {
            runCatching { Log.w(TAG, "report failed: ${t.javaClass.simpleName}") }
        }
    }
}
