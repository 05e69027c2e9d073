package app.logging.loki;

import java.util.ArrayList;
import java.util.List;

import kotlin.jvm.internal.Intrinsics;

import kotlinx.serialization.internal.PluginExceptionsKt;

/**
 * Wire form of one push: a list of LokiStream entries under "streams".
 */
@kotlinx.serialization.Serializable
public final class LokiPushRequest {
    public static final LokiPushRequestCompanion Companion = new LokiPushRequestCompanion();
    public final List streams;

    public LokiPushRequest(ArrayList streams) {
        this.streams = streams;
    }

    // Used by the serializer; seen is the bitmask of decoded fields
    public LokiPushRequest(int seen, List streams) {
        // Bit 0 set means streams was decoded. Otherwise throwMissingFieldException is called, and if it returns, throw
        // null ends construction with a NullPointerException.
        if (1 == (seen & 1)) {
            this.streams = streams;
        } else {
            PluginExceptionsKt.throwMissingFieldException(seen, 1, LokiPushRequestSerializer.descriptor);
            throw null;
        }
    }

    public final boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof LokiPushRequest)) {
            return false;
        }
        LokiPushRequest lokiPushRequest = (LokiPushRequest) other;
        return Intrinsics.areEqual(this.streams, lokiPushRequest.streams);
    }

    /**
     * The hash depends only on streams, matching equals.
     */
    public final int hashCode() {
        return this.streams.hashCode();
    }

    public final String toString() {
        return "LokiPushRequest(streams=" + this.streams + ')';
    }
}
