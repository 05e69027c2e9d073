package app.logging.loki;

import androidx.leanback.widget.z_2;

import java.util.List;

import kotlinx.serialization.UnknownFieldException;

import rc.y_2;

import u8.w_2;

/**
 * Serializer for LokiPushRequest, which has a single required element, "streams", at index 0.
 */
public final class LokiPushRequestSerializer implements y_2 {
    public static final LokiPushRequestSerializer INSTANCE;
    public static final kotlinx.serialization.internal.PluginGeneratedSerialDescriptor descriptor;

    static {
        LokiPushRequestSerializer serializer = new LokiPushRequestSerializer();
        INSTANCE = serializer;
        kotlinx.serialization.internal.PluginGeneratedSerialDescriptor pluginGeneratedSerialDescriptor = new kotlinx.serialization.internal.PluginGeneratedSerialDescriptor(
                "com.ixvoro.iptv.framework.util.logging.LokiPushRequest", serializer, 1);
        pluginGeneratedSerialDescriptor.addElement("streams", false);
        descriptor = pluginGeneratedSerialDescriptor;
    }

    @Override
    public final pc.g_2 a() {
        return descriptor;
    }

    @Override
    public final oc.b_2[] b() {
        // One entry per element index; each element of the streams list goes through
        // LokiStreamSerializer.
        return new oc.b_2[]{new rc.d_2(LokiStreamSerializer.INSTANCE, 0)};
    }

    @Override
    public final Object c(qc.c_2 decoder) {
        w_2.m(decoder, "decoder");
        kotlinx.serialization.internal.PluginGeneratedSerialDescriptor desc = descriptor;
        qc.a_2 composite = decoder.b(desc);
        Object streams = null;
        int seen = 0;
        boolean reading = true;
        // Index -1 ends the loop and any index other than 0 is rejected. If streams repeats, the
        // previous value is passed back in.
        while (reading) {
            int index = composite.u(desc);
            if (index == -1) {
                reading = false;
            } else {
                if (index != 0) {
                    throw new UnknownFieldException(index);
                }
                streams = composite.j(desc, 0, new rc.d_2(LokiStreamSerializer.INSTANCE, 0), streams);
                seen = 1;
            }
        }
        // The structure is closed before the object is built; the constructor then rejects input
        // that had no streams element.
        composite.c(desc);
        return new LokiPushRequest(seen, (List) streams);
    }

    @Override
    public final void d(qc.d_2 encoder, Object value) {
        LokiPushRequest self = (LokiPushRequest) value;
        w_2.m(encoder, "encoder");
        w_2.m(self, "value");
        kotlinx.serialization.internal.PluginGeneratedSerialDescriptor desc = descriptor;
        // streams is written even when the list is empty.
        qc.b_2 composite = encoder.b(desc);
        ((z_2) composite).D(desc, 0, new rc.d_2(LokiStreamSerializer.INSTANCE, 0), self.streams);
        composite.c(desc);
    }
}
