package diagnostics

import logging.AppLogger

/** Sends a diagnostic line to the app's log sink under an internal endpoint. */
object DiagnosticLog {
    fun send(message: String, endpoint: String) {
        AppLogger.send(message, endpoint, "INTERNAL")
    }
}
