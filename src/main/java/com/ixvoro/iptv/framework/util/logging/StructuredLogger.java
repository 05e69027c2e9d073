/*
 * Turns API calls, errors and forwarded AppLogger messages into structured entries and queues them
 * on a LokiHttpClient for sending. The constructor fetches the shared DeviceInfoProvider, marks
 * the logger initialized and installs itself as AppLogger's remote sink. log then fills each entry
 * with the client id, the current IP and the device fields, and hands it to the client's queue,
 * asking for an immediate send once ten or more entries are waiting. logError maps an AppErrorType
 * to an error code and a message before it calls log.
 */
package com.ixvoro.iptv.framework.util.logging;

import kotlin.jvm.internal.Intrinsics;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.ixvoro.iptv.framework.data.enums.AppErrorType;

import java.time.Instant;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.atomic.AtomicBoolean;

import app.logging.StructuredLogEntry;

import kotlin.Unit;

import logging.AppLogger;

import singleton.InstanceFactory;

public final class StructuredLogger {
    public final DeviceInfoProvider deviceInfoProvider;
    public final LokiHttpClient lokiHttpClient;
    /**
     * log checks this before it builds anything; while it is false, entries are dropped with a
     * warning.
     */
    public final AtomicBoolean initialized;
    public static final InstanceFactory<StructuredLogger> factory = new InstanceFactory<>(StructuredLogger::new);

    /** The context the logger was made with; its preferences file keeps the logger's own values. */
    public final Context context;
    /**
     * Null until getLogPrefs first runs; it is read and written only inside that synchronized
     * method.
     */
    private SharedPreferences logPrefs;

    public StructuredLogger(Context context) {
        this.context = context;
        this.deviceInfoProvider = DeviceInfoProvider.lock.getOrCreate(context);
        this.lokiHttpClient = new LokiHttpClient();
        this.initialized = new AtomicBoolean(false);
        try {
            // Set before the sink is installed, so a message forwarded through the sink can
            // already pass log's initialized check.
            this.initialized.set(true);
            // From here on AppLogger's remote entries (a message on a log channel such as
            // "/internal/message", with its category) become entries of this logger.
            AppLogger.remoteSink = (message, endpoint, category, level) -> {
                // Sink arguments map as follows: the channel path becomes endpoint, the category
                // becomes method, and status and latency are 0. The level name goes into errorType
                // only from WARN upward, so a WARN message is tagged "WARN" and a DEBUG one gets
                // null.
                log(endpoint, category, 0, 0L, null, level.compareTo(AppLogLevel.WARN) >= 0 ? level.name() : null, message, null);
                return Unit.INSTANCE;
            };
            Log.d("StructuredLogger", "StructuredLogger initialized for direct Loki transmission");
        } catch (Exception e4) {
            Log.e("StructuredLogger", "Failed to initialize StructuredLogger", e4);
        }
    }

    /** The logger's preferences ("structured_log_prefs"), opened on first use. */
    public final synchronized SharedPreferences getLogPrefs() {
        if (logPrefs == null) logPrefs = context.getSharedPreferences("structured_log_prefs", Context.MODE_PRIVATE);
        return logPrefs;
    }

    public final void log(String endpoint, String method, int status, long latencyMs, String channel, String errorType, String message, String clientIdOverride) {
        Intrinsics.checkNotNullParameter(endpoint, "endpoint");
        Intrinsics.checkNotNullParameter(method, "method");
        Intrinsics.checkNotNullParameter(message, "message");
        if (!this.initialized.get()) {
            Log.w("StructuredLogger", "Logger not initialized, skipping log");
            return;
        }
        // Client id precedence: the explicit override, then the id set on the provider, then the
        // map's "client_id" entry, then "guest_user".
        String str = clientIdOverride == null ? this.deviceInfoProvider.clientId : clientIdOverride;
        if (str == null) {
            str = (String) this.deviceInfoProvider.getDeviceInfo().get("client_id");
            if (str == null) {
                str = "guest_user";
            }
        }
        DeviceInfoProvider provider = this.deviceInfoProvider;
        provider.getClass();
        // The IP is looked up again for every entry, so a network change shows up at once. Only
        // when the scan finds nothing does the value cached at startup fill in, and "unknown"
        // after that.
        String localIpAddress = DeviceInfoProvider.getLocalIpAddress();
        if (localIpAddress == null) {
            String str2 = (String) provider.getDeviceInfo().get("ip");
            localIpAddress = str2 != null ? str2 : "unknown";
        }
        String str3 = (String) provider.getDeviceInfo().get("device");
        String str4 = str3 == null ? "Unknown Device" : str3;
        String str5 = (String) provider.getDeviceInfo().get("os");
        String str6 = str5 == null ? "Android" : str5;
        String str7 = (String) provider.getDeviceInfo().get("os_ver");
        // ISO-8601 UTC text as produced by Instant.toString.
        String timestamp = Instant.now().toString();
        StructuredLogEntry entry = new StructuredLogEntry(timestamp, endpoint, method, status, latencyMs, str, localIpAddress, str4, str6, str7 == null ? "Unknown" : str7, channel, errorType, message);
        try {
            Log.d("StructuredLogger", "Sending log to Loki: " + entry.msg);
            LokiHttpClient lokiHttpClient = this.lokiHttpClient;
            ConcurrentLinkedQueue queue = lokiHttpClient.queue;
            try {
                // A ConcurrentLinkedQueue is unbounded, so offer always queues the entry. With 9
                // entries waiting, this tenth one brings the size to 10 and triggers a send.
                queue.offer(entry);
                // Flush right away once enough entries are queued
                if (queue.size() >= 10) {
                    lokiHttpClient.triggerImmediateSend();
                }
            } catch (Exception e4) {
                Log.e("LokiHttpClient", "Error queuing log entry", e4);
            }
        } catch (Exception e5) {
            Log.e("StructuredLogger", "Error sending log entry to Loki", e5);
        }
    }

    public static void log$default(StructuredLogger structuredLogger, String endpoint, String method, int status, long j4, String channel, String errorType, String message, int mask) {
        // Bit 16 of mask clears channel and bit 32 clears errorType. Other bits, such as the 128
        // passed by logError, change nothing, and clientIdOverride is always null here.
        if ((mask & 16) != 0) {
            channel = null;
        }
        if ((mask & 32) != 0) {
            errorType = null;
        }
        String str = channel;
        String errorType2 = errorType;
        structuredLogger.log(endpoint, method, status, j4, str, errorType2, message, null);
    }

    public static void logError(StructuredLogger structuredLogger, String endpoint, String method, int status, AppErrorType errorType, Throwable error) {
        String code = "UNDEFINED_ERROR";
        // The code is chosen by AppErrorType's ordinal. Ordinal 0 and any value above 10 keep
        // "UNDEFINED_ERROR", so reordering the enum changes the codes sent.
        switch (errorType.ordinal()) {
            case 1:
                code = "PLAYER_REMOTE_ERROR";
                break;
            case 2:
                code = "PLAYER_RENDERER_ERROR";
                break;
            case 3:
                code = "PLAYER_SOURCE_ERROR";
                break;
            case 4:
                code = "PLAYER_UNEXPECTED_ERROR";
                break;
            case 5:
                code = "VLC_SOURCE_ERROR";
                break;
            case 6:
                code = "VLC_UNEXPECTED_ERROR";
                break;
            case 7:
                code = "APP_UPDATE_ERROR";
                break;
            case 8:
                code = "BAD_REQUEST";
                break;
            case 9:
                code = "AUTH_FORBIDDEN";
                break;
            case 10:
                code = "AUTH_FAILED";
                break;
        }
        String description = errorType.description;
        // The message is the type's description alone, or the description with the throwable's
        // message appended: description "Login failed" with error message "timeout" gives "Login
        // failed: timeout". Status and endpoint pass through unchanged and latency is 0.
        log$default(structuredLogger, endpoint, method, status, 0L, null, code, error != null ? description + ": " + error.getMessage() : description, 128);
    }
}
