/*
 * Sends each message to the app logger as an INFO, SYSTEM-category entry under the process-restore
 * endpoint.
 */
package com.ixvoro.iptv.framework.data.repository.tv

import logging.AppLogger
import com.ixvoro.iptv.framework.util.logging.AppLogLevel

private object RestoreLogSink : (String) -> Unit {
    override fun invoke(message: String) {
        AppLogger.log(message, endpoint = "/internal/process_restore", category = "SYSTEM", level = AppLogLevel.INFO)
    }
}
