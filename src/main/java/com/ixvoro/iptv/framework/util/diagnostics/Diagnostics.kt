package com.ixvoro.iptv.framework.util.diagnostics

import logging.AppLogger

/** Diagnostic lines sent to the log sink as key=value text. */
object Diagnostics {
    private val sentKeys = HashSet<String>()
    private val lastByKey = HashMap<String, String>()

    /** Makes a value safe for a space-separated key=value line. */
    fun sanitize(value: String): String = value.trim().replace(Regex("[\\s=]+"), "_").ifEmpty { "none" }

    fun describeOverlay(state: String): String = "overlay_state=${sanitize(state)}"

    fun describePermission(state: String): String = "permission_state=${sanitize(state)}"

    /** Sends [message] to [endpoint]; a message equal to the last one under [dedupKey] is not sent again. */
    fun report(endpoint: String, message: String, dedupKey: String) {
        synchronized(this) {
            if (lastByKey[dedupKey] == message) return
            lastByKey[dedupKey] = message
            sentKeys.add(dedupKey)
        }
        AppLogger.send(message, endpoint, "INTERNAL")
    }
}
