/*
 * Adds a suspending update check to UpdateManager that runs on the IO dispatcher and reads and
 * writes the manager's lastCheckTime and cachedUpdateInfo fields. A fresh query goes through
 * cache.checkForUpdates(), and UpdateChecker.isUpdateNeeded filters the answer. Only an accepted
 * answer is stored for reuse. downloadAndInstall resets the same two fields, so a check after a
 * download attempt always goes back to the server.
 */
package com.ixvoro.iptv.framework.util.update

import j4.AppLog
import com.ixvoro.iptv.framework.domain.model.dto.update.UpdateInfo
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import logging.AppLogger
import app.update2.UpdateChecker
import app.update2.checkForUpdates

/**
 * Serves a positive result from memory until checkIntervalMs has passed. A null cachedUpdateInfo always
 * forces a new query, so "no update" answers are never cached. Errors are swallowed and yield
 * null.
 */
suspend fun UpdateManager.checkForUpdates(): UpdateInfo? {
    return withContext(Dispatchers.IO) {
        try {
            val currentTime = System.currentTimeMillis()
            // This is the time elapsed since the last completed query. After downloadAndInstall
            // sets lastCheckTime to 0, the difference is the full current epoch time in
            // milliseconds, so a refresh follows unless checkIntervalMs is larger than that.
            val timeSinceLastCheck = currentTime - lastCheckTime

            // Check if we need to refresh (either no cache or cache expired)
            if (timeSinceLastCheck >= checkIntervalMs || cachedUpdateInfo == null) {
                AppLogger.sendInternal(
                    "UpdateManager: Checking for updates (current versionCode: 18)...",
                    "/internal/message",
                    "INTERNAL"
                )
                val currentInfo = cache.checkForUpdates()
                // currentTime is taken before the query but written only after it returns. A query
                // that throws therefore leaves lastCheckTime unchanged, and because the catch
                // block nulls the cache, the next call queries again.
                lastCheckTime = currentTime

                if (currentInfo != null) {
                    AppLogger.info("UpdateManager: Server response - version: ${currentInfo.versionCode} (${currentInfo.versionName}), size: ${currentInfo.sizeBytes/1024/1024}MB, rollout: ${currentInfo.rolloutPercent}%")

                    // 18 is the running versionCode. Whether the update is offered is decided by
                    // UpdateChecker.isUpdateNeeded.
                    if (UpdateChecker.isUpdateNeeded(18, currentInfo)) {
                        AppLogger.sendInternal(
                            "UpdateManager: ✅ Update IS needed and will be offered to user",
                            "/internal/message",
                            "INTERNAL"
                        )

                        cachedUpdateInfo = currentInfo
                        cachedUpdateInfo
                    } else {
                        AppLogger.sendInternal(
                            "UpdateManager: ❌ No update needed (version check or rollout criteria not met)",
                            "/internal/message",
                            "INTERNAL"
                        )
                        cachedUpdateInfo = null
                        null
                    }
                } else {
                    AppLogger.sendInternal(
                        "UpdateManager: No update info available from server",
                        "/internal/message",
                        "INTERNAL"
                    )
                    cachedUpdateInfo = null
                    null
                }
            } else {
                AppLogger.info("UpdateManager: Using cached update info (checked ${timeSinceLastCheck/1000}s ago)")
                cachedUpdateInfo
            }
        } catch (e: Exception) {
            AppLog.error("UpdateManager: ❌ Error checking for updates - ", e.message)

            cachedUpdateInfo = null
            null
        }
    }
}
