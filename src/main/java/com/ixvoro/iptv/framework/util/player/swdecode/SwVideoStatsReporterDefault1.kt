/*
 * Forwards each stats message to the app logger at INFO level; one shared object instance serves
 * all callers.
 */
package com.ixvoro.iptv.framework.util.player.swdecode

import com.ixvoro.iptv.framework.util.logging.AppLogLevel
import logging.AppLogger
internal object SwVideoStatsReporterDefaultLog : (String) -> Unit {
    override fun invoke(message: String) {
        AppLogger.log(AppLogLevel.INFO, message)
    }
}
