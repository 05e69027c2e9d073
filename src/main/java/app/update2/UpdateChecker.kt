/*
 * Fetches update metadata over the receiver's httpClient and parses it with checkerJson into
 * UpdateInfo. A non-success status or any thrown exception is logged and ends in null, so callers
 * get null on every failure path.
 */
package app.update2

import com.ixvoro.iptv.framework.domain.model.dto.update.UpdateInfo
import logging.AppLogger
import j4.AppLog
import okhttp3.Request
import com.ixvoro.iptv.framework.util.network.BackendOverride

suspend fun UpdateChecker.checkForUpdates(): UpdateInfo? {
    try {
        val request = Request.Builder()
            .url(BackendOverride.url("https://203.0.113.10/update.json"))
            .build()

        // use closes the response on every exit, including the early return of the parsed result.
        httpClient.newCall(request).execute().use { response ->
        if (response.isSuccessful) {
            val json = response.body?.string()
            AppLogger.log("UpdateChecker: Received update.json: $json")
            return checkerJson.fromJson(json, UpdateInfo::class.java)
        } else {
            AppLogger.log("UpdateChecker: Failed to fetch update.json, code=${response.code}")
        }
        }
    } catch (e: Exception) {
        AppLog.logError("UpdateChecker: Error checking updates - ", e.message)
    }
    return null
}
