/*
 * Top-level shortcut that writes a debug line to logcat through AppLogger.
 */
package logging

fun logDebug(message: String) = AppLogger.logDebug(message)
