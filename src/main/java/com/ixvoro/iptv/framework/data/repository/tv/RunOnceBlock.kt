/*
 * Runs one process-restore recovery pass for its owner: hydrate, then refresh, then one summary
 * log line. The size, hydrate, refresh, blocked and log hooks all come from the owner and are
 * called in that order. Failures other than cancellation are logged and shown as error in the
 * summary.
 */
package com.ixvoro.iptv.framework.data.repository.tv

import logging.AppLogger
import text.LogFormat
import restore.Blocked
import restore.RestoreOutcome
import restore.Status
import kotlin.coroutines.cancellation.CancellationException

private class RunOnceBlock(private val owner: ProcessRestoreRecovery) {
    suspend fun run() {
        val sizeBefore = owner.size.invoke()
        var hydrateRef: Any? = "none"
        var refreshRef = "none"
        try {
            hydrateRef = owner.hydrate.invoke("process_restore")
            when (val outcome = owner.refresh.invoke("process_restore") as RestoreOutcome) {
                Status.REFRESHED -> refreshRef = "refreshed"
                Status.UNCHANGED -> refreshRef = "unchanged"
                is Blocked -> {
                    refreshRef = "blocked"
                    owner.blockedSink.onBlocked(outcome.reason)
                }
            }
        } catch (e: CancellationException) {
            // Cancellation is rethrown so the coroutine still stops.
            throw e
        } catch (e: Exception) {
            // Mark the step that was running when the failure happened
            if (hydrateRef == "none") hydrateRef = "error" else refreshRef = "error"
            AppLogger.error(LogFormat.format("ProcessRestoreRecovery: сбой восстановления — ", e.message))
        }
        // The summary log is wrapped so its failure never escapes, and size_after is read again
        // here.
        runCatching {
            owner.log.invoke("process_restore restored=${true} size_before=$sizeBefore size_after=${owner.size.invoke()} hydrate=$hydrateRef refresh=$refreshRef")
        }
    }
}
