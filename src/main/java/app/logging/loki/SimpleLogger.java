/*
 * Wraps application events (a channel view, an EPG fetch, a login, a VOD load, a client id change)
 * in a fixed endpoint, method and status and passes them to the structured logger and to logcat.
 * The four log methods share one pattern: read the static logger, write a logcat line, and catch
 * any Exception so logging failures never reach the caller. setClientId has no such catch.
 */
package app.logging.loki;

import android.util.Log;

import com.ixvoro.iptv.framework.util.logging.DeviceInfoProvider;
import com.ixvoro.iptv.framework.util.logging.StructuredLogger;

import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;

/**
 * Static entry point over StructuredLogger. structuredLogger and deviceInfoProvider are assigned from outside and
 * may be null; the log methods then only write to logcat and catch their own exceptions.
 */
public final class SimpleLogger {

    public static DeviceInfoProvider deviceInfoProvider;

    public static StructuredLogger structuredLogger;

    public static void logChannelViewing(String channelName, int channelId, long durationMs) {
        // The three-argument form passes mask 0, so the given duration is kept.
        logChannelViewing(channelName, channelId, durationMs, 0);
    }

    public static void logChannelViewing(String channelName, int channelId, long durationMs, int mask) {
        // Bit 8 of mask follows Kotlin's default-argument convention: when it is set, durationMs
        // becomes 0 whatever was passed, e.g. mask 8 logs a zero duration.
        if ((mask & 8) != 0) {
            durationMs = 0;
        }
        Intrinsics.checkNotNullParameter(channelName, "channelName");
        try {
            StructuredLogger structuredLogger = SimpleLogger.structuredLogger;
            if (structuredLogger == null) {
                Log.e("SimpleLogger", "SimpleLogger not initialized! Cannot log channel viewing.");
            } else {
                // Always recorded as a GET to /api/stream with status 200, the channel name as
                // client id and a null error code; 160 sets mask bits 5 and 7, the sixth and
                // eighth parameters.
                StructuredLogger.log$default(structuredLogger, "/api/stream", "GET", 200, durationMs, channelName, null, "Channel viewing: " + channelName, 160);
                Log.d("SimpleLogger", "Channel viewing: " + channelName + " (ID: " + channelId + ")");
            }
        } catch (Exception e) {
            Log.e("SimpleLogger", "Error logging channel viewing", e);
        }
    }

    public static void logEpgRequest(String channelId, int programCount) {
        Intrinsics.checkNotNullParameter(channelId, "channelId");
        try {
            StructuredLogger structuredLogger = SimpleLogger.structuredLogger;
            if (structuredLogger == null) {
                Log.e("SimpleLogger", "SimpleLogger not initialized! Cannot log EPG request.");
            } else {
                // Duration is fixed at 0 because no timing is passed in; programCount appears only
                // in the message text.
                StructuredLogger.log$default(structuredLogger, "/api/epg", "GET", 200, 0L, channelId, null, "EPG request: channel " + channelId + ", programs: " + programCount, 128);
                Log.d("SimpleLogger", "EPG: channel " + channelId + ", programs: " + programCount);
            }
        } catch (Exception e) {
            Log.e("SimpleLogger", "Error logging EPG request", e);
        }
    }

    public static void logAuthentication(String username, String reason, boolean success) {
        Intrinsics.checkNotNullParameter(username, "username");
        // A failure maps to 401 with AUTH_FAILED, the same code the interceptor gives a 401
        // response.
        int status = success ? 200 : 401;
        try {
            String errorCode = !success ? "AUTH_FAILED" : null;
            String message = success ? "User login successful: ".concat(username) : "User login failed: " + username + " - " + reason;
            StructuredLogger structuredLogger = SimpleLogger.structuredLogger;
            // Unlike the other log methods, a missing logger is skipped without an error line, and
            // the logcat line is still written.
            if (structuredLogger != null) {
                // Calls log directly with all eight arguments, with username filling both the
                // client id slot and the last slot.
                structuredLogger.log("/auth/login", "POST", status, 0L, username, errorCode, message, username);
            }
            Log.d("SimpleLogger", "Auth: ".concat(message));
        } catch (Exception e) {
            Log.e("SimpleLogger", "Error logging authentication", e);
        }
    }

    public static void logVodRequest(long durationMs, String title, boolean success) {
        try {
            StructuredLogger structuredLogger = SimpleLogger.structuredLogger;
            if (structuredLogger == null) {
                Log.e("SimpleLogger", "SimpleLogger not initialized! Cannot log VOD request.");
            } else {
                // A failed load is recorded as status 500 with VOD_LOAD_FAILED; title is not
                // null-checked, so a null title makes concat throw before logging, and the catch
                // below turns that into an error line.
                StructuredLogger.log$default(structuredLogger, "/api/vod", "GET", success ? 200 : 500, durationMs, title, !success ? "VOD_LOAD_FAILED" : null, "VOD request: ".concat(title), 128);
                Log.d("SimpleLogger", "VOD: ".concat(title));
            }
        } catch (Exception e) {
            Log.e("SimpleLogger", "Error logging VOD request", e);
        }
    }

    public static String maskToken(String token) {
        Intrinsics.checkNotNullParameter(token, "token");
        // Every result ends in "*****". Tokens longer than 5 characters keep their first 5, tokens
        // of 1 to 5 characters keep 1, and an empty token yields only the asterisks.
        return token.length() > 5 ? StringsKt.take(token, 5).concat("*****") : token.length() > 0 ? StringsKt.take(token, 1).concat("*****") : "*****";
    }

    public static void setClientId(String username) {
        Intrinsics.checkNotNullParameter(username, "username");
        // Updates both the static provider and the logger's own provider, each only when its
        // holder is set.
        DeviceInfoProvider deviceInfoProvider = SimpleLogger.deviceInfoProvider;
        if (deviceInfoProvider != null) {
            deviceInfoProvider.setClientId(username);
        }
        StructuredLogger structuredLogger = SimpleLogger.structuredLogger;
        if (structuredLogger != null) {
            DeviceInfoProvider loggerProvider = structuredLogger.deviceInfoProvider;
            loggerProvider.setClientId(username);
        }
        // The logcat line is written whether or not either provider was updated.
        Log.d("SimpleLogger", "Client ID set to: ".concat(username));
    }
}
