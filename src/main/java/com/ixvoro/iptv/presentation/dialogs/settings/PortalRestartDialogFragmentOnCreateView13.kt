/*
 * Runs the soft portal restart as a suspending block, and the scope argument is not used. Cache
 * cleanup runs on the IO dispatcher. The caches and repositories are then reset on the caller's
 * dispatcher, and the splash swap waits until the activity is at least STARTED.
 */
package com.ixvoro.iptv.presentation.dialogs.settings

import android.content.Context
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.withStarted
import app.App
import com.ixvoro.iptv.framework.data.repository.tv.TvRepository
import com.ixvoro.iptv.framework.util.diagnostics.DiagnosticsLogger
import common.PortalCache
import dialogs.PortalRestartDialogFragment
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import logging.AppLogger

/**
 * Мягкий рестарт портала: чистит кеш, сбрасывает данные репозиториев
 * и, когда activity в состоянии STARTED, заново открывает сплэш-экран.
 */
internal class PortalRestartDialogFragmentOnCreateView13(
    val fragment: PortalRestartDialogFragment,
    val activity: FragmentActivity,
    val context: Context,
    val fragmentManager: FragmentManager,
) : suspend (CoroutineScope) -> Unit {

    override suspend fun invoke(p1: CoroutineScope) {
        val freedBytes = withContext(
            Dispatchers.IO,
            PortalRestartCacheCleaner(context),
        )
        // This is integer division, so 1536 freed bytes are logged as 1 KB and anything under 1024
        // bytes is logged as 0 KB.
        AppLogger.log("PortalRestart: кеш очищен, освобождено ${freedBytes / 1024} КБ")
        DiagnosticsLogger.log(
            "/internal/portal_restart",
            "portal_restart ui=" + DiagnosticsLogger.describe("old"),
            "/internal/portal_restart",
        )
        // Both fields are nulled under the PortalCache lock, so code that also locks it never sees
        // only one of them cleared.
        synchronized(PortalCache) {
            PortalCache.cachedValue = null
            PortalCache.cachedKey = null
        }
        fragment.startAlterexRepository.reset()
        TvRepository.clear()
        fragment.alterexRepository.reset()
        App.flag.set(true)
        // Suspends until the lifecycle reaches STARTED. If the lifecycle is destroyed first,
        // withStarted throws instead of reopening the splash.
        activity.lifecycle.withStarted(
            PortalRestartSplashReopener(fragmentManager),
        )
    }
}
