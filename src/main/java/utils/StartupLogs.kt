package utils

import logging.AppLogger

/** A debug line in the app log. */
fun logDebug(message: String) = AppLogger.debug(message)

/** A message to the remote log under the given endpoint and category. */
fun logMessage(message: String, endpoint: String, category: String) = AppLogger.logMessage(message, endpoint, category)

/** An exception to the error reporter; fatal marks it as one that stopped the work. */
fun logException(error: Throwable, fatal: Boolean) = AppLogger.report(error, fatal, 0)
