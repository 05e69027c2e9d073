/*
 * Converts OneChannelEpgDTO to and from kotlinx.serialization formats as four required elements:
 * title and info as strings, start and end as longs. The descriptor fixes their indices 0 to 3,
 * and childSerializers returns serializers in that same order. deserialize reads each element with
 * the primitive call for its type. serialize places the DTO's write$Self between beginStructure
 * and endStructure.
 */
package epg.dto;

import com.ixvoro.iptv.framework.domain.model.dto.tv.epg.OneChannelEpgDTO;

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
import kotlinx.serialization.internal.StringSerializer;

public final class OneChannelEpgDTOSerializer implements GeneratedSerializer {
    public static final OneChannelEpgDTOSerializer INSTANCE = new OneChannelEpgDTOSerializer();
    public static final PluginGeneratedSerialDescriptor descriptor;

    static {
        PluginGeneratedSerialDescriptor generatedSerialDescriptor = new PluginGeneratedSerialDescriptor("com.ixvoro.iptv.framework.domain.model.dto.tv.epg.OneChannelEpgDTO", INSTANCE, 4);
        // Element order defines the indices: title 0, start 1, end 2, info 3. The false argument
        // marks each one required.
        generatedSerialDescriptor.addElement("title", false);
        generatedSerialDescriptor.addElement("start", false);
        generatedSerialDescriptor.addElement("end", false);
        generatedSerialDescriptor.addElement("info", false);
        descriptor = generatedSerialDescriptor;
    }

    @Override
    public final SerialDescriptor getDescriptor() {
        return descriptor;
    }

    @Override
    public final KSerializer<?>[] childSerializers() {
        // One LongSerializer instance serves both start and end, at indices 1 and 2.
        LongSerializer longSerializer = LongSerializer.INSTANCE;
        return new KSerializer[]{StringSerializer.INSTANCE, longSerializer, longSerializer, StringSerializer.INSTANCE};
    }

    @Override
    public final Object deserialize(Decoder decoder) {
        Intrinsics.checkNotNullParameter(decoder, "decoder");
        PluginGeneratedSerialDescriptor serialDescriptor = descriptor;
        CompositeDecoder compositeDecoder = decoder.beginStructure(serialDescriptor);
        // Each decoded element sets its bit: title 1, start 2, end 4, info 8. A body with only
        // title and end yields 1 | 4 = 5, and all four yield 15. The mask is passed to the
        // constructor as it is.
        int seen = 0;
        // Longs start at 0 and strings at null, so an element the decoder never returns reaches
        // the constructor with that default.
        long start = 0L;
        long end = 0L;
        String title = null;
        String info = null;
        boolean decoding = true;
        while (decoding) {
            int index = compositeDecoder.decodeElementIndex(serialDescriptor);
            if (index == -1) {
                decoding = false;
            } else if (index == 0) {
                // A repeated index overwrites the earlier value. Its bit is already set, so the
                // mask does not change.
                title = compositeDecoder.decodeStringElement(serialDescriptor, 0);
                seen |= 1;
            } else if (index == 1) {
                start = compositeDecoder.decodeLongElement(serialDescriptor, 1);
                seen |= 2;
            } else if (index == 2) {
                end = compositeDecoder.decodeLongElement(serialDescriptor, 2);
                seen |= 4;
            } else if (index != 3) {
                // Indices outside 0 to 3, apart from the -1 end marker, abort with
                // UnknownFieldException.
                throw new UnknownFieldException(index);
            } else {
                info = compositeDecoder.decodeStringElement(serialDescriptor, 3);
                seen |= 8;
            }
        }
        compositeDecoder.endStructure(serialDescriptor);
        return new OneChannelEpgDTO(seen, title, start, end, info, null);
    }

    @Override
    public final void serialize(Encoder encoder, Object value) {
        OneChannelEpgDTO dto = (OneChannelEpgDTO) value;
        Intrinsics.checkNotNullParameter(encoder, "encoder");
        Intrinsics.checkNotNullParameter(dto, "value");
        PluginGeneratedSerialDescriptor serialDescriptor = descriptor;
        CompositeEncoder compositeEncoder = encoder.beginStructure(serialDescriptor);
        OneChannelEpgDTO.write$Self(dto, compositeEncoder, serialDescriptor);
        compositeEncoder.endStructure(serialDescriptor);
    }
}
