/*
 * Resets portal state once a restart is confirmed. It clears the file cache off the main thread,
 * reports the event, drops the cached portal session, resets the repositories and raises the
 * restart-pending flag.
 */
package com.ixvoro.iptv.presentation.newui.settings.dialogs

import android.content.Context
import com.ixvoro.iptv.framework.data.repository.tv.TvRepository
import com.ixvoro.iptv.framework.util.diagnostics.Diagnostics
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import logging.AppLogger
import portalsession.PortalSessionHolder
import restart.RestartFlags

/**
 * Подтверждение перезапуска портала: очищает файловый кеш, сбрасывает сессию портала и репозитории
 * и отмечает, что нужен перезапуск.
 */
internal suspend fun confirmPortalRestart(fragment: NewUiPortalRestartDialogFragment, context: Context) {
    // withContext suspends until the clear finishes, so the log line and the resets below run
    // after it.
    val freedKb = withContext(Dispatchers.IO) { AppLogger.clearFileCache(context) }
    AppLogger.info("NewUiPortalRestart: файловый кеш очищен, освобождено ${freedKb / 1024} КБ")
    Diagnostics.report(
        "/internal/portal_restart",
        "portal_restart ui=${Diagnostics.sourceTag("new")}",
        "/internal/portal_restart",
    )
    // Both session fields are cleared under the holder's lock, so code that also locks the holder
    // sees them cleared together.
    synchronized(PortalSessionHolder) {
        PortalSessionHolder.session = null
        PortalSessionHolder.sessionInfo = null
    }
    fragment.startAlterexRepository.clear()
    TvRepository.invalidate()
    fragment.alterexRepository.reset()
    // The flag is set last, after every reset above has run.
    RestartFlags.restartPending.set(true)
}
