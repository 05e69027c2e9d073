/*
 * Forwards each message unchanged to the app logger at INFO level, and holds no state of its own.
 */
package com.ixvoro.iptv.framework.util.player.swdecode

import com.ixvoro.iptv.framework.util.logging.AppLogLevel
import logging.AppLogger
internal class SwVideoDecoderHealthLog : (String) -> Unit {
    override fun invoke(message: String) {
        AppLogger.log(AppLogLevel.INFO, message)
    }
}
