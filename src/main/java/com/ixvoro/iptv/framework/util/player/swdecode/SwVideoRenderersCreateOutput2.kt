/*
 * Passes each message unchanged to AppLogger.logLine, the same route as SwVideoRenderersOutputLog.
 */
package com.ixvoro.iptv.framework.util.player.swdecode

import logging.AppLogger
internal class SwVideoRenderersAltOutputLog : (String) -> Unit {
    override fun invoke(message: String) {
        AppLogger.logLine(message)
    }
}
