/*
 * Worker that, when run, logs a message and cancels the unique work named
 * ru_migration_ping_worker, doing nothing else.
 */
package com.ixvoro.iptv.framework.util.migration

import android.content.Context
import androidx.work.CoroutineWorker
import androidx.work.ListenableWorker
import androidx.work.WorkManager
import androidx.work.WorkerParameters
import logging.AppLogger

class RuMigrationPingWorker(
    context: Context,
    params: WorkerParameters
) : CoroutineWorker(context, params) {

    override suspend fun doWork(): Result {
        AppLogger.log("RuMigrationPingWorker: не миграционная сборка — работа снимается")
        // Cancel this worker's unique work so it is not run again.
        WorkManager.getInstance(applicationContext).cancelUniqueWork("ru_migration_ping_worker")
        // Returning success rather than retry or failure marks this run as finished, so
        // WorkManager does not reschedule it.
        return Result.success()
    }
}
