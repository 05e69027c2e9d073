package app.logging.loki;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import kotlin.jvm.internal.Intrinsics;

import kotlinx.serialization.internal.PluginExceptionsKt;

/**
 * One stream entry: a string map plus its rows of values, each row a list of strings.
 */
@kotlinx.serialization.Serializable
public final class LokiStream {
    public static final LokiStreamCompanion Companion = new LokiStreamCompanion();
    public final Map stream;
    public final List values;

    /**
     * Parameter order is values then stream, the reverse of the field order, so callers must pass
     * values first.
     */
    public LokiStream(ArrayList values, Map stream) {
        Intrinsics.checkNotNullParameter(stream, "stream");
        this.stream = stream;
        this.values = values;
    }

    // Used by the serializer; seen is the bitmask of decoded fields
    public LokiStream(int seen, Map stream, List values) {
        // Both bits, mask 3, must be set. A partial decode goes to throwMissingFieldException and then throw null, so
        // no half-filled LokiStream is built.
        if (3 == (seen & 3)) {
            this.stream = stream;
            this.values = values;
        } else {
            PluginExceptionsKt.throwMissingFieldException(seen, 3, LokiStreamSerializer.descriptor);
            throw null;
        }
    }

    public final boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof LokiStream)) {
            return false;
        }
        LokiStream lokiStream = (LokiStream) other;
        return Intrinsics.areEqual(this.stream, lokiStream.stream) && Intrinsics.areEqual(this.values, lokiStream.values);
    }

    /**
     * 31 times the stream hash plus the values hash, consistent with equals comparing both fields.
     */
    public final int hashCode() {
        return this.values.hashCode() + (this.stream.hashCode() * 31);
    }

    public final String toString() {
        return "LokiStream(stream=" + this.stream + ", values=" + this.values + ')';
    }
}
