/*
 * Passes each message unchanged to AppLogger.logLine, and keeps no state between calls.
 */
package com.ixvoro.iptv.framework.util.player.swdecode

import logging.AppLogger
internal class SwVideoRenderersOutputLog : (String) -> Unit {
    override fun invoke(message: String) {
        AppLogger.logLine(message)
    }
}
