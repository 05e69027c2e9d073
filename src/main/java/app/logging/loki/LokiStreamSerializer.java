/*
 * Converts a stream object to and from a structure of two required elements: stream, a map from
 * string keys to string values, and values, a list of string lists. A single instance and its
 * descriptor are built once in the static block. childSerializers, deserialize and serialize all
 * use the same element order, stream at index 0 and values at index 1. deserialize gathers both
 * elements in any order, recording each in a bit of seen, and the stream's serializer constructor
 * accepts the result only when both bits are set.
 */
package app.logging.loki;

import java.util.List;
import java.util.Map;

import kotlinx.serialization.UnknownFieldException;

import kotlinx.serialization.KSerializer;
import kotlinx.serialization.descriptors.SerialDescriptor;
import kotlinx.serialization.encoding.CompositeDecoder;
import kotlinx.serialization.encoding.CompositeEncoder;
import kotlinx.serialization.encoding.Decoder;
import kotlinx.serialization.encoding.Encoder;
import kotlinx.serialization.internal.ArrayListSerializer;
import kotlinx.serialization.internal.GeneratedSerializer;
import kotlinx.serialization.internal.LinkedHashMapSerializer;
import kotlinx.serialization.internal.StringSerializer;

import kotlin.jvm.internal.Intrinsics;

public final class LokiStreamSerializer implements GeneratedSerializer {
    public static final LokiStreamSerializer INSTANCE;
    public static final kotlinx.serialization.internal.PluginGeneratedSerialDescriptor descriptor;

    static {
        LokiStreamSerializer serializer = new LokiStreamSerializer();
        INSTANCE = serializer;
        kotlinx.serialization.internal.PluginGeneratedSerialDescriptor pluginGeneratedSerialDescriptor = new kotlinx.serialization.internal.PluginGeneratedSerialDescriptor(
                "com.ixvoro.iptv.framework.util.logging.LokiStream", serializer, 2);
        pluginGeneratedSerialDescriptor.addElement("stream", false);
        // The order of these two addElement calls fixes the indices every method below relies on.
        pluginGeneratedSerialDescriptor.addElement("values", false);
        descriptor = pluginGeneratedSerialDescriptor;
    }

    @Override
    public final SerialDescriptor getDescriptor() {
        return descriptor;
    }

    @Override
    public final KSerializer[] childSerializers() {
        StringSerializer stringSerializer = StringSerializer.INSTANCE;
        // values is nested: each of its entries is itself a list of strings.
        return new KSerializer[]{new LinkedHashMapSerializer(stringSerializer, stringSerializer), new ArrayListSerializer(new ArrayListSerializer(stringSerializer))};
    }

    @Override
    public final Object deserialize(Decoder decoder) {
        Intrinsics.checkNotNullParameter(decoder, "decoder");
        kotlinx.serialization.internal.PluginGeneratedSerialDescriptor desc = descriptor;
        CompositeDecoder composite = decoder.beginStructure(desc);
        Object values = null;
        Object stream = null;
        int seen = 0;
        boolean reading = true;
        while (reading) {
            int index = composite.decodeElementIndex(desc);
            if (index == -1) {
                reading = false;
            } else if (index == 0) {
                StringSerializer stringSerializer = StringSerializer.INSTANCE;
                stream = composite.decodeSerializableElement(desc, 0, new LinkedHashMapSerializer(stringSerializer, stringSerializer), stream);
                // Bits are ORed, so reading stream and then values gives 1 | 2 = 3; input with
                // only stream leaves seen at 1, and the constructor reports values as missing.
                seen |= 1;
            } else {
                // Any index other than -1, 0 or 1 raises UnknownFieldException.
                if (index != 1) {
                    throw new UnknownFieldException(index);
                }
                values = composite.decodeSerializableElement(desc, 1, new ArrayListSerializer(new ArrayListSerializer(StringSerializer.INSTANCE)), values);
                seen |= 2;
            }
        }
        composite.endStructure(desc);
        return new LokiStream(seen, (Map) stream, (List) values);
    }

    @Override
    public final void serialize(Encoder encoder, Object value) {
        LokiStream self = (LokiStream) value;
        Intrinsics.checkNotNullParameter(encoder, "encoder");
        Intrinsics.checkNotNullParameter(self, "value");
        kotlinx.serialization.internal.PluginGeneratedSerialDescriptor desc = descriptor;
        CompositeEncoder composite = encoder.beginStructure(desc);
        StringSerializer stringSerializer = StringSerializer.INSTANCE;
        LinkedHashMapSerializer mapSerializer = new LinkedHashMapSerializer(stringSerializer, stringSerializer);
        composite.encodeSerializableElement(desc, 0, mapSerializer, self.stream);
        // Both elements are written every time, the map first, in descriptor order.
        composite.encodeSerializableElement(desc, 1, new ArrayListSerializer(new ArrayListSerializer(stringSerializer)), self.values);
        composite.endStructure(desc);
    }
}
