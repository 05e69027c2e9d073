/*
 * Converts OneChannelEpgMetaDTO, which has a single required long element named servertime, to and
 * from kotlinx.serialization formats. deserialize loops over element indices until the decoder
 * reports the end, keeping the last servertime it read. serialize passes field writing to the
 * DTO's write$Self inside beginStructure and endStructure.
 */
package epg.dto;

import com.ixvoro.iptv.framework.domain.model.dto.tv.epg.OneChannelEpgMetaDTO;

import kotlin.jvm.internal.Intrinsics;

import kotlinx.serialization.KSerializer;
import kotlinx.serialization.UnknownFieldException;
import kotlinx.serialization.descriptors.SerialDescriptor;
import kotlinx.serialization.encoding.CompositeDecoder;
import kotlinx.serialization.encoding.CompositeEncoder;
import kotlinx.serialization.encoding.Decoder;
import kotlinx.serialization.encoding.Encoder;
import kotlinx.serialization.internal.GeneratedSerializer;
import kotlinx.serialization.internal.LongSerializer;
import kotlinx.serialization.internal.PluginGeneratedSerialDescriptor;

public final class OneChannelEpgMetaDTOSerializer implements GeneratedSerializer {
    public static final OneChannelEpgMetaDTOSerializer INSTANCE = new OneChannelEpgMetaDTOSerializer();
    public static final PluginGeneratedSerialDescriptor descriptor;

    static {
        PluginGeneratedSerialDescriptor generatedSerialDescriptor = new PluginGeneratedSerialDescriptor("com.ixvoro.iptv.framework.domain.model.dto.tv.epg.OneChannelEpgMetaDTO", INSTANCE, 1);
        // The only element, at index 0; false marks it required.
        generatedSerialDescriptor.addElement("servertime", false);
        descriptor = generatedSerialDescriptor;
    }

    @Override
    public final SerialDescriptor getDescriptor() {
        return descriptor;
    }

    @Override
    public final KSerializer<?>[] childSerializers() {
        return new KSerializer[]{LongSerializer.INSTANCE};
    }

    @Override
    public final Object deserialize(Decoder decoder) {
        Intrinsics.checkNotNullParameter(decoder, "decoder");
        PluginGeneratedSerialDescriptor serialDescriptor = descriptor;
        CompositeDecoder compositeDecoder = decoder.beginStructure(serialDescriptor);
        // Stays 0 if the decoder never yields index 0. In that case seen also stays 0, and the
        // constructor receives both.
        long serverTime = 0L;
        boolean decoding = true;
        int seen = 0;
        while (decoding) {
            int index = compositeDecoder.decodeElementIndex(serialDescriptor);
            // -1 is CompositeDecoder.DECODE_DONE, which ends the loop.
            if (index == -1) {
                decoding = false;
            } else if (index != 0) {
                // Any index other than 0 or the end marker aborts with UnknownFieldException.
                throw new UnknownFieldException(index);
            } else {
                serverTime = compositeDecoder.decodeLongElement(serialDescriptor, 0);
                // Plain assignment is enough with one element: the mask is only ever 0 or 1. A
                // repeated servertime leaves it at 1 and keeps the later value.
                seen = 1;
            }
        }
        compositeDecoder.endStructure(serialDescriptor);
        return new OneChannelEpgMetaDTO(seen, serverTime, null);
    }

    @Override
    public final void serialize(Encoder encoder, Object value) {
        OneChannelEpgMetaDTO dto = (OneChannelEpgMetaDTO) value;
        Intrinsics.checkNotNullParameter(encoder, "encoder");
        Intrinsics.checkNotNullParameter(dto, "value");
        PluginGeneratedSerialDescriptor serialDescriptor = descriptor;
        CompositeEncoder compositeEncoder = encoder.beginStructure(serialDescriptor);
        OneChannelEpgMetaDTO.write$Self(dto, compositeEncoder, serialDescriptor);
        compositeEncoder.endStructure(serialDescriptor);
    }
}
