/*
 * Wraps AppLogger in many same-shaped entry points: most log variants join a prefix with one value
 * and send it to log, debug or error, differing only by name or by taking a Boolean. The string
 * helpers build text the same way, and the hash helpers fold one list into a running data class
 * hash.
 */
package j4

import logging.AppLogger

/**
 * Short logging helpers: a message prefix joined with one value, written through [AppLogger]; and the
 * string and hash helpers that data classes share.
 */
object AppLog {
    @JvmStatic fun d(message: String) = AppLogger.log(message)
    @JvmStatic fun e(message: String) = AppLogger.error(message)
    @JvmStatic fun debug(message: String) = AppLogger.debug(message)
    /**
     * Kotlin's String.plus writes a null value as the text null, so debug("id=", null) logs
     * id=null; the same holds for every prefix-and-value variant below.
     */
    @JvmStatic fun debug(prefix: String, value: Any?) = AppLogger.debug(prefix + value)
    @JvmStatic fun log(prefix: String, value: Any?) = AppLogger.log(prefix + value)
    @JvmStatic fun logValue(prefix: String, value: Any?) = AppLogger.log(prefix + value)
    @JvmStatic fun logText(prefix: String, value: Any?) = AppLogger.log(prefix + value)
    @JvmStatic fun logString(prefix: String, value: Any?) = AppLogger.log(prefix + value)
    @JvmStatic fun logWithValue(prefix: String, value: Any?) = AppLogger.log(prefix + value)
    @JvmStatic fun logWithTag(prefix: String, value: Any?) = AppLogger.log(prefix + value)
    @JvmStatic fun logEvent(prefix: String, value: Any?) = AppLogger.log(prefix + value)
    @JvmStatic fun logDetail(prefix: String, value: Any?) = AppLogger.log(prefix + value)
    @JvmStatic fun logJoined(prefix: String, value: Any?) = AppLogger.log(prefix + value)
    @JvmStatic fun logResult(prefix: String, value: Any?) = AppLogger.log(prefix + value)
    @JvmStatic fun logFlag(prefix: String, value: Boolean) = AppLogger.log(prefix + value)
    @JvmStatic fun logBool(prefix: String, value: Boolean) = AppLogger.log(prefix + value)
    @JvmStatic fun logBoolean(prefix: String, value: Boolean) = AppLogger.log(prefix + value)
    @JvmStatic fun error(prefix: String, value: Any?) = AppLogger.error(prefix + value)
    @JvmStatic fun logError(prefix: String, value: Any?) = AppLogger.error(prefix + value)
    @JvmStatic fun send(message: String, url: String, method: String) = AppLogger.send(message, url, method)

    /**
     * StringBuilder.append writes a null string as null, so start(null, "x") returns a builder
     * holding nullx.
     */
    @JvmStatic fun start(first: String?, second: String?): StringBuilder = StringBuilder().append(first).append(second)
    @JvmStatic fun formatMessage(first: String?, value: Any?, last: String?): String = "$first$value$last"
    @JvmStatic fun appendSuffix(value: String?, suffix: String?): String = "$value$suffix"
    /**
     * Appends to the caller's builder and returns its whole content, so the builder keeps what was
     * added.
     */
    @JvmStatic fun appendToString(sb: StringBuilder, value: Any?, suffix: String?): String = sb.append(value).append(suffix).toString()
    @JvmStatic fun appendAndClose(sb: StringBuilder, value: Any?, suffix: String?): String = sb.append(value).append(suffix).toString()

    /** One step of a data class hash: (hash + list's hash) * multiplier. */
    @JvmStatic fun hashList(list: List<*>?, hash: Int, multiplier: Int): Int = (hash + (list?.hashCode() ?: 0)) * multiplier
    /**
     * Same result as hashList; a null list adds 0, so hash 7 with multiplier 31 gives 217, and Int
     * overflow wraps.
     */
    @JvmStatic fun mixList(list: List<*>?, hash: Int, multiplier: Int): Int = hashList(list, hash, multiplier)
}
