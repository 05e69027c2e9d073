/*
 * Holds one structured log record as an immutable value with fourteen public fields, and gives it
 * value equality, hashing and a readable string over all of them. Records are built in one of two
 * ways. Code can call the short constructor, where the app name is always the default.
 * StructuredLogEntrySerializer instead passes a bitmask of the elements it saw, so the long
 * constructor can fill defaults for the three optional elements and reject input that lacks any
 * other.
 */
package app.logging;

import kotlin.jvm.internal.Intrinsics;


import kotlinx.serialization.Serializable;
import kotlinx.serialization.internal.PluginExceptionsKt;

@Serializable
public final class StructuredLogEntry {
    public static final StructuredLogEntryCompanion Companion = new StructuredLogEntryCompanion();
    public final String app;
    /**
     * Optional and nullable: null when absent from decoded input, and left out again on encoding
     * unless the format encodes defaults.
     */
    public final String channel;
    public final String clientId;
    public final String device;
    public final String endpoint;
    public final String errorType;
    public final String ip;
    public final long latencyMs;
    public final String method;
    public final String msg;
    public final String os;
    public final String osVer;
    public final int status;
    public final String ts;

    /**
     * Called by the deserializer. seenFields has bit 1 << i set for each element index i found in
     * the input, in descriptor order (ts is 1, app is 2, msg is 8192). Arguments for absent
     * elements are placeholders that are replaced or rejected below.
     */
    public StructuredLogEntry(int seenFields, String ts, String app, String endpoint, String method, int status, long latencyMs, String clientId, String ip, String device, String os, String osVer, String channel, String errorType, String msg) {
        String appValue;
        // 10237 has a bit set for every field without a default value
        int requiredSeen = seenFields & 10237;
        // 10237 is 16383 (all fourteen bits) minus 2, 2048 and 4096, the bits of app, channel and
        // errorType. Example: input with every required element except msg and no optional ones
        // gives 2045, which differs from 10237, so construction fails.
        if (10237 == requiredSeen) {
            this.ts = ts;
            // An absent app falls back to the default instead of the null placeholder.
            if ((seenFields & 2) == 0) {
                appValue = "iptv";
            } else {
                appValue = app;
            }
            this.app = appValue;
            this.endpoint = endpoint;
            this.method = method;
            this.status = status;
            this.latencyMs = latencyMs;
            this.clientId = clientId;
            this.ip = ip;
            this.device = device;
            this.os = os;
            this.osVer = osVer;
            // An absent channel or errorType becomes null whatever placeholder was passed.
            if ((seenFields & 2048) == 0) {
                this.channel = null;
            } else {
                this.channel = channel;
            }
            if ((seenFields & 4096) == 0) {
                this.errorType = null;
            } else {
                this.errorType = errorType;
            }
            this.msg = msg;
        } else {
            // Works out which required names are missing from the mask and the descriptor, then
            // throws MissingFieldException.
            PluginExceptionsKt.throwMissingFieldException(seenFields, 10237, StructuredLogEntrySerializer.descriptor);
            // Never reached, because the helper always throws; it only ends the branch so the
            // final fields need no assignment on this path.
            throw null;
        }
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof StructuredLogEntry)) {
            return false;
        }
        StructuredLogEntry structuredLogEntry = (StructuredLogEntry) obj;
        if (!Intrinsics.areEqual(this.ts, structuredLogEntry.ts)) {
            return false;
        }
        if (!Intrinsics.areEqual(this.app, structuredLogEntry.app)) {
            return false;
        }
        if (!Intrinsics.areEqual(this.endpoint, structuredLogEntry.endpoint)) {
            return false;
        }
        if (!Intrinsics.areEqual(this.method, structuredLogEntry.method)) {
            return false;
        }
        if (this.status != structuredLogEntry.status) {
            return false;
        }
        if (this.latencyMs != structuredLogEntry.latencyMs) {
            return false;
        }
        if (!Intrinsics.areEqual(this.clientId, structuredLogEntry.clientId)) {
            return false;
        }
        if (!Intrinsics.areEqual(this.ip, structuredLogEntry.ip)) {
            return false;
        }
        if (!Intrinsics.areEqual(this.device, structuredLogEntry.device)) {
            return false;
        }
        if (!Intrinsics.areEqual(this.os, structuredLogEntry.os)) {
            return false;
        }
        if (!Intrinsics.areEqual(this.osVer, structuredLogEntry.osVer)) {
            return false;
        }
        if (!Intrinsics.areEqual(this.channel, structuredLogEntry.channel)) {
            return false;
        }
        if (!Intrinsics.areEqual(this.errorType, structuredLogEntry.errorType)) {
            return false;
        }
        return Intrinsics.areEqual(this.msg, structuredLogEntry.msg);
    }

    @Override
    public final int hashCode() {
        int hash = this.ts.hashCode() * 31;
        hash = (hash + this.app.hashCode()) * 31;
        hash = (hash + this.endpoint.hashCode()) * 31;
        hash = (hash + this.method.hashCode()) * 31;
        hash = (hash + Integer.hashCode(this.status)) * 31;
        hash = (hash + Long.hashCode(this.latencyMs)) * 31;
        hash = (hash + this.clientId.hashCode()) * 31;
        hash = (hash + this.ip.hashCode()) * 31;
        hash = (hash + this.device.hashCode()) * 31;
        hash = (hash + this.os.hashCode()) * 31;
        hash = (hash + this.osVer.hashCode()) * 31;
        String channel = this.channel;
        hash = (hash + (channel == null ? 0 : channel.hashCode())) * 31;
        String errorType = this.errorType;
        hash = (hash + (errorType != null ? errorType.hashCode() : 0)) * 31;
        return this.msg.hashCode() + hash;
    }

    @Override
    public final String toString() {
        StringBuilder sb = new StringBuilder("StructuredLogEntry(ts=");
        sb.append(this.ts);
        sb.append(", app=");
        sb.append(this.app);
        sb.append(", endpoint=");
        sb.append(this.endpoint);
        sb.append(", method=");
        sb.append(this.method);
        sb.append(", status=");
        sb.append(this.status);
        sb.append(", latency_ms=");
        sb.append(this.latencyMs);
        sb.append(", client_id=");
        sb.append(this.clientId);
        sb.append(", ip=");
        sb.append(this.ip);
        sb.append(", device=");
        sb.append(this.device);
        sb.append(", os=");
        sb.append(this.os);
        sb.append(", os_ver=");
        sb.append(this.osVer);
        sb.append(", channel=");
        sb.append(this.channel);
        sb.append(", error_type=");
        sb.append(this.errorType);
        sb.append(", msg=");
        return sb.append(this.msg).append(")").toString();
    }

    /**
     * Constructor for direct use: app is always the default, and channel and errorType may be
     * null. endpoint, method, clientId, ip, device, os, osVer and msg are checked non-null, and a
     * failure names the serialized element.
     */
    public StructuredLogEntry(String ts, String endpoint, String method, int status, long latencyMs, String clientId, String ip, String device, String os, String osVer, String channel, String errorType, String msg) {
        Intrinsics.checkNotNullParameter(endpoint, "endpoint");
        Intrinsics.checkNotNullParameter(method, "method");
        Intrinsics.checkNotNullParameter(clientId, "client_id");
        Intrinsics.checkNotNullParameter(ip, "ip");
        Intrinsics.checkNotNullParameter(device, "device");
        Intrinsics.checkNotNullParameter(os, "os");
        Intrinsics.checkNotNullParameter(osVer, "os_ver");
        Intrinsics.checkNotNullParameter(msg, "msg");
        this.ts = ts;
        this.app = "iptv";
        this.endpoint = endpoint;
        this.method = method;
        this.status = status;
        this.latencyMs = latencyMs;
        this.clientId = clientId;
        this.ip = ip;
        this.device = device;
        this.os = os;
        this.osVer = osVer;
        this.channel = channel;
        this.errorType = errorType;
        this.msg = msg;
    }
}
