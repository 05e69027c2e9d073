package app.logging.loki;

import androidx.leanback.widget.z_2;

import java.util.List;
import java.util.Map;

import kotlinx.serialization.UnknownFieldException;

import rc.c1_2;
import rc.g0_2;
import rc.y_2;

import u8.w_2;

/**
 * Serializer for LokiStream. Element 0, "stream", is a string-to-string map; element 1, "values",
 * is a list of string lists. Both are required.
 */
public final class LokiStreamSerializer implements y_2 {
    public static final LokiStreamSerializer INSTANCE;
    public static final kotlinx.serialization.internal.PluginGeneratedSerialDescriptor descriptor;

    static {
        LokiStreamSerializer serializer = new LokiStreamSerializer();
        INSTANCE = serializer;
        kotlinx.serialization.internal.PluginGeneratedSerialDescriptor pluginGeneratedSerialDescriptor = new kotlinx.serialization.internal.PluginGeneratedSerialDescriptor(
                "com.ixvoro.iptv.framework.util.logging.LokiStream", serializer, 2);
        pluginGeneratedSerialDescriptor.addElement("stream", false);
        pluginGeneratedSerialDescriptor.addElement("values", false);
        descriptor = pluginGeneratedSerialDescriptor;
    }

    @Override
    public final pc.g_2 a() {
        return descriptor;
    }

    @Override
    public final oc.b_2[] b() {
        c1_2 stringSerializer = c1_2.a;
        // Array order must match element indices: the map serializer for index 0, the nested list
        // serializer for index 1.
        return new oc.b_2[]{new g0_2(stringSerializer, stringSerializer), new rc.d_2(new rc.d_2(stringSerializer, 0), 0)};
    }

    @Override
    public final Object c(qc.c_2 decoder) {
        w_2.m(decoder, "decoder");
        kotlinx.serialization.internal.PluginGeneratedSerialDescriptor desc = descriptor;
        qc.a_2 composite = decoder.b(desc);
        Object values = null;
        Object stream = null;
        int seen = 0;
        boolean reading = true;
        // Elements may arrive in any order. Each sets its own bit in seen, 1 for stream and 2 for
        // values, and any index other than 0, 1 or -1 is rejected.
        while (reading) {
            int index = composite.u(desc);
            if (index == -1) {
                reading = false;
            } else if (index == 0) {
                c1_2 stringSerializer = c1_2.a;
                stream = composite.j(desc, 0, new g0_2(stringSerializer, stringSerializer), stream);
                seen |= 1;
            } else {
                if (index != 1) {
                    throw new UnknownFieldException(index);
                }
                values = composite.j(desc, 1, new rc.d_2(new rc.d_2(c1_2.a, 0), 0), values);
                seen |= 2;
            }
        }
        // The structure is closed first; LokiStream then rejects a mask missing either bit.
        composite.c(desc);
        return new LokiStream(seen, (Map) stream, (List) values);
    }

    @Override
    public final void d(qc.d_2 encoder, Object value) {
        LokiStream self = (LokiStream) value;
        w_2.m(encoder, "encoder");
        w_2.m(self, "value");
        kotlinx.serialization.internal.PluginGeneratedSerialDescriptor desc = descriptor;
        qc.b_2 composite = encoder.b(desc);
        c1_2 stringSerializer = c1_2.a;
        g0_2 mapSerializer = new g0_2(stringSerializer, stringSerializer);
        z_2 elementEncoder = (z_2) composite;
        // Both elements are always written, stream before values.
        elementEncoder.D(desc, 0, mapSerializer, self.stream);
        elementEncoder.D(desc, 1, new rc.d_2(new rc.d_2(stringSerializer, 0), 0), self.values);
        composite.c(desc);
    }
}
