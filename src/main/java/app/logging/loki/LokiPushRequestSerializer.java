/*
 * Converts push requests to and from any kotlinx.serialization format as a structure with one
 * required element, streams, a list whose items are handled by the stream serializer. A single
 * instance and its descriptor are built in the static block and shared. deserialize reads elements
 * in whatever order the decoder offers and passes a presence bit to the request's serializer
 * constructor, which rejects input lacking streams.
 */
package app.logging.loki;

import java.util.List;

import kotlinx.serialization.UnknownFieldException;

import kotlinx.serialization.KSerializer;
import kotlinx.serialization.descriptors.SerialDescriptor;
import kotlinx.serialization.encoding.CompositeDecoder;
import kotlinx.serialization.encoding.CompositeEncoder;
import kotlinx.serialization.encoding.Decoder;
import kotlinx.serialization.encoding.Encoder;
import kotlinx.serialization.internal.ArrayListSerializer;
import kotlinx.serialization.internal.GeneratedSerializer;

import kotlin.jvm.internal.Intrinsics;

public final class LokiPushRequestSerializer implements GeneratedSerializer {
    public static final LokiPushRequestSerializer INSTANCE;
    public static final kotlinx.serialization.internal.PluginGeneratedSerialDescriptor descriptor;

    static {
        LokiPushRequestSerializer serializer = new LokiPushRequestSerializer();
        INSTANCE = serializer;
        kotlinx.serialization.internal.PluginGeneratedSerialDescriptor pluginGeneratedSerialDescriptor = new kotlinx.serialization.internal.PluginGeneratedSerialDescriptor(
                "com.ixvoro.iptv.framework.util.logging.LokiPushRequest", serializer, 1);
        // false marks the element as not optional, so its absence is reported as a missing field
        // instead of taking a default.
        pluginGeneratedSerialDescriptor.addElement("streams", false);
        descriptor = pluginGeneratedSerialDescriptor;
    }

    @Override
    public final SerialDescriptor getDescriptor() {
        return descriptor;
    }

    @Override
    public final KSerializer[] childSerializers() {
        // Position 0 matches the element index declared in the descriptor.
        return new KSerializer[]{new ArrayListSerializer(LokiStreamSerializer.INSTANCE)};
    }

    @Override
    public final Object deserialize(Decoder decoder) {
        Intrinsics.checkNotNullParameter(decoder, "decoder");
        kotlinx.serialization.internal.PluginGeneratedSerialDescriptor desc = descriptor;
        CompositeDecoder composite = decoder.beginStructure(desc);
        Object streams = null;
        int seen = 0;
        boolean reading = true;
        while (reading) {
            // -1 is CompositeDecoder.DECODE_DONE and ends the loop; index 0 is streams and any
            // other index is rejected.
            int index = composite.decodeElementIndex(desc);
            if (index == -1) {
                reading = false;
            } else {
                if (index != 0) {
                    throw new UnknownFieldException(index);
                }
                // The value decoded so far is handed back as the previous value, so a repeated
                // streams key reaches the element serializer with the earlier result.
                streams = composite.decodeSerializableElement(desc, 0, new ArrayListSerializer(LokiStreamSerializer.INSTANCE), streams);
                seen = 1;
            }
        }
        composite.endStructure(desc);
        // With seen still 0, e.g. for an empty object, the constructor raises a missing-field
        // exception for streams.
        return new LokiPushRequest(seen, (List) streams);
    }

    @Override
    public final void serialize(Encoder encoder, Object value) {
        LokiPushRequest self = (LokiPushRequest) value;
        Intrinsics.checkNotNullParameter(encoder, "encoder");
        Intrinsics.checkNotNullParameter(self, "value");
        kotlinx.serialization.internal.PluginGeneratedSerialDescriptor desc = descriptor;
        CompositeEncoder composite = encoder.beginStructure(desc);
        // streams is always written, even when the list is empty.
        composite.encodeSerializableElement(desc, 0, new ArrayListSerializer(LokiStreamSerializer.INSTANCE), self.streams);
        composite.endStructure(desc);
    }
}
