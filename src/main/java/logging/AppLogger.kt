/*
 * Gathers the app's logging calls. Plain variants write only to logcat under one tag. Variants
 * with an endpoint and a category go through send, which writes to logcat and also hands the entry
 * to remoteSink when one is set. Until the sink is set, remote entries are only logged locally.
 * Error reporting and cache-directory helpers live here too.
 */
package logging

import android.content.Context
import android.util.Log
import com.ixvoro.iptv.framework.util.logging.AppLogLevel
import java.io.File

/**
 * The app's logger. Every message goes to logcat; the ones given an endpoint (a log channel such as
 * "/internal/message") and a category are also handed to the remote log pipeline.
 */
object AppLogger {
    private const val TAG = "BestTV"

    /** Set by BestTvApp before the first log call. */
    @JvmField
    var appContext: Context? = null

    /** Receives every remote entry: (message, endpoint, category, level). Set by the logging pipeline. */
    @JvmField
    var remoteSink: ((String, String, String, AppLogLevel) -> Unit)? = null

    @JvmStatic fun log(message: String) { Log.d(TAG, message) }
    /**
     * Only ERROR maps to the error priority; every other level, WARN and DEBUG included, is
     * written at INFO.
     */
    @JvmStatic fun log(message: String, level: AppLogLevel) { Log.println(if (level == AppLogLevel.ERROR) Log.ERROR else Log.INFO, TAG, message) }
    @JvmStatic fun log(message: String, endpoint: String, category: String) = send(message, endpoint, category)
    @JvmStatic fun log(message: String, endpoint: String, category: String, level: AppLogLevel) = send(message, endpoint, category, level)
    /**
     * Unlike log(message, level), this gives each level its own logcat priority; unmatched levels
     * fall back to INFO.
     */
    @JvmStatic fun log(level: AppLogLevel, message: String) {
        Log.println(when (level) { AppLogLevel.ERROR -> Log.ERROR; AppLogLevel.WARN -> Log.WARN; AppLogLevel.DEBUG -> Log.DEBUG; else -> Log.INFO }, TAG, message)
    }

    @JvmStatic @JvmOverloads
    fun send(message: String, endpoint: String, category: String, level: AppLogLevel = AppLogLevel.INFO) {
        // The endpoint is prefixed to the logcat line, for example "[/internal/message] text"; the
        // category goes only to the sink.
        Log.println(if (level == AppLogLevel.ERROR) Log.ERROR else Log.INFO, TAG, "[$endpoint] $message")
        // An exception from the sink is caught and logged as a warning, so it does not reach the
        // caller.
        try {
            remoteSink?.invoke(message, endpoint, category, level)
        } catch (e: Exception) {
            Log.w(TAG, "remote log failed: ${e.message}")
        }
    }

    @JvmStatic fun logEvent(message: String, endpoint: String, category: String) = send(message, endpoint, category)
    @JvmStatic fun logInternal(message: String, endpoint: String, category: String) = send(message, endpoint, category)
    @JvmStatic fun logMessage(message: String, endpoint: String, category: String) = send(message, endpoint, category)
    @JvmStatic fun internal(message: String, endpoint: String, category: String) = send(message, endpoint, category)
    @JvmStatic fun logRemote(message: String, endpoint: String, category: String) = send(message, endpoint, category)
    @JvmStatic fun sendInternal(message: String, endpoint: String, category: String) = send(message, endpoint, category)
    @JvmStatic fun message(message: String, endpoint: String, category: String) = send(message, endpoint, category)
    @JvmStatic fun route(message: String, endpoint: String, category: String) = send(message, endpoint, category)
    @JvmStatic fun logInternalMessage(message: String, endpoint: String, category: String) = send(message, endpoint, category)
    /**
     * Mind the order: details becomes the message, url the endpoint and eventType the category.
     */
    @JvmStatic fun event(eventType: String, url: String, details: String) = send(details, url, eventType)
    /**
     * Non-null parts are joined with spaces, for example details "x" with status 404 gives "x
     * status=404"; a null url is sent as an empty endpoint.
     */
    @JvmStatic fun event(eventType: String, url: String? = null, status: Int? = null, error: String? = null, details: String? = null, pageUrl: String? = null, title: String? = null) =
        send(listOfNotNull(details, status?.let { "status=$it" }, error?.let { "error=$it" }, title?.let { "title=$it" }, pageUrl?.let { "page=$it" }).joinToString(" "), url ?: "", eventType)

    @JvmStatic fun logDebug(message: String) { Log.d(TAG, message) }
    @JvmStatic fun debug(message: String) { Log.d(TAG, message) }
    @JvmStatic fun d(message: String) { Log.d(TAG, message) }
    /**
     * With a channel this overload also goes remote under category INTERNAL; one-argument d writes
     * only to logcat.
     */
    @JvmStatic fun d(message: String, channel: String) = send(message, channel, "INTERNAL")
    @JvmStatic fun logLine(message: String) { Log.d(TAG, message) }
    @JvmStatic fun o(message: String) { Log.d(TAG, message) }
    @JvmStatic fun info(message: String) { Log.i(TAG, message) }
    @JvmStatic fun i(message: String) { Log.i(TAG, message) }
    @JvmStatic fun logInfo(message: String) { Log.i(TAG, message) }
    @JvmStatic fun service(message: String) { Log.i(TAG, message) }
    @JvmStatic fun logger(message: String) { Log.i(TAG, message) }
    @JvmStatic fun warn(message: String) { Log.w(TAG, message) }
    @JvmStatic fun error(message: String) { Log.e(TAG, message) }
    @JvmStatic fun logError(message: String) { Log.e(TAG, message) }

    /** Reports an unexpected condition; fatal ones are rethrown on the caller's thread. */
    @JvmStatic fun report(error: Throwable, fatal: Boolean, flags: Int) {
        Log.e(TAG, "report(flags=$flags): ${error.message}", error)
        // Uses the class name when the error has no message, and sends it at ERROR level before
        // any rethrow.
        send(error.message ?: error.javaClass.simpleName, "/internal/error", "ERROR", AppLogLevel.ERROR)
        if (fatal) throw error
    }

    /** Free space in the app's cache directory, in kilobytes. */
    @JvmStatic fun freeMemoryKb(context: Context): Long = context.cacheDir.usableSpace / 1024
    /**
     * A null context gives 0 instead of failing.
     */
    @JvmStatic fun freeMemory(context: Context?): Long = context?.let { freeMemoryKb(it) } ?: 0L

    /** Deletes the files under the cache directory and returns the bytes freed. */
    @JvmStatic fun clearFileCache(context: Context): Long {
        // Sizes are summed recursively; a directory whose listing returns null counts as zero.
        fun sizeOf(f: File): Long = if (f.isDirectory) (f.listFiles() ?: emptyArray()).sumOf { sizeOf(it) } else f.length()
        val dir = context.cacheDir
        val before = sizeOf(dir)
        (dir.listFiles() ?: emptyArray()).forEach { it.deleteRecursively() }
        // The difference is returned, so undeleted files are not counted as freed: 5000 bytes
        // before and 1200 left gives 3800.
        return before - sizeOf(dir)
    }
}
