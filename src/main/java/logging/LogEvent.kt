package logging

/** Logs an app event; with [endpoint] it also goes to the log server under that path. */
fun logEvent(message: String, endpoint: String? = null) {
    if (endpoint == null) AppLogger.log(message) else AppLogger.send(message, endpoint, "INTERNAL")
}
