/*
 * Converts GetOneChannelEpgResponse to and from kotlinx.serialization formats as a two-element
 * structure, data then meta. The static descriptor fixes element names and indices, and
 * childSerializers lists their serializers in the same index order. deserialize decodes elements
 * by index into locals before building the response. serialize opens the structure and leaves the
 * field writing to the response's own write$Self.
 */
package epg.dto;

import com.ixvoro.iptv.framework.domain.model.dto.tv.epg.GetOneChannelEpgResponse;
import com.ixvoro.iptv.framework.domain.model.dto.tv.epg.OneChannelEpgMetaDTO;

import java.util.List;

import kotlin.jvm.internal.Intrinsics;

import kotlinx.serialization.KSerializer;
import kotlinx.serialization.UnknownFieldException;
import kotlinx.serialization.descriptors.SerialDescriptor;
import kotlinx.serialization.encoding.CompositeDecoder;
import kotlinx.serialization.encoding.CompositeEncoder;
import kotlinx.serialization.encoding.Decoder;
import kotlinx.serialization.encoding.Encoder;
import kotlinx.serialization.internal.GeneratedSerializer;
import kotlinx.serialization.internal.PluginGeneratedSerialDescriptor;

import rc.d_2;

public final class GetOneChannelEpgResponseSerializer implements GeneratedSerializer {
    public static final GetOneChannelEpgResponseSerializer INSTANCE = new GetOneChannelEpgResponseSerializer();
    public static final PluginGeneratedSerialDescriptor descriptor;

    static {
        PluginGeneratedSerialDescriptor generatedSerialDescriptor = new PluginGeneratedSerialDescriptor("com.ixvoro.iptv.framework.domain.model.dto.tv.epg.GetOneChannelEpgResponse", INSTANCE, 2);
        // The false argument marks each element as not optional. Index 0 is data and index 1 is
        // meta, matching childSerializers and the branches in deserialize.
        generatedSerialDescriptor.addElement("data", false);
        generatedSerialDescriptor.addElement("meta", false);
        descriptor = generatedSerialDescriptor;
    }

    @Override
    public final SerialDescriptor getDescriptor() {
        return descriptor;
    }

    @Override
    public final KSerializer<?>[] childSerializers() {
        // data is decoded through d_2 wrapping OneChannelEpgDTOSerializer, and meta directly
        // through OneChannelEpgMetaDTOSerializer.
        return new KSerializer[]{new d_2(OneChannelEpgDTOSerializer.INSTANCE, 0), OneChannelEpgMetaDTOSerializer.INSTANCE};
    }

    @Override
    public final Object deserialize(Decoder decoder) {
        Intrinsics.checkNotNullParameter(decoder, "decoder");
        PluginGeneratedSerialDescriptor serialDescriptor = descriptor;
        CompositeDecoder compositeDecoder = decoder.beginStructure(serialDescriptor);
        boolean decoding = true;
        Object data = null;
        Object meta = null;
        // Bit mask of decoded elements, with bit 1 for data and bit 2 for meta. A body with only
        // meta gives seen = 2, and one with both gives 3; the mask goes to the constructor
        // unchanged.
        int seen = 0;
        while (decoding) {
            int index = compositeDecoder.decodeElementIndex(serialDescriptor);
            // -1 is CompositeDecoder.DECODE_DONE, meaning the decoder has no more elements.
            if (index == -1) {
                decoding = false;
            } else if (index == 0) {
                // The value of data read so far is passed in as the previous value, so a repeated
                // index hands the decoder what was already read.
                data = compositeDecoder.decodeSerializableElement(serialDescriptor, 0, new d_2(OneChannelEpgDTOSerializer.INSTANCE, 0), data);
                seen |= 1;
            } else if (index != 1) {
                // Any index other than 0, 1 or -1 stops decoding with UnknownFieldException.
                throw new UnknownFieldException(index);
            } else {
                meta = compositeDecoder.decodeSerializableElement(serialDescriptor, 1, OneChannelEpgMetaDTOSerializer.INSTANCE, meta);
                seen |= 2;
            }
        }
        compositeDecoder.endStructure(serialDescriptor);
        return new GetOneChannelEpgResponse(seen, (List) data, (OneChannelEpgMetaDTO) meta, null);
    }

    @Override
    public final void serialize(Encoder encoder, Object value) {
        GetOneChannelEpgResponse response = (GetOneChannelEpgResponse) value;
        Intrinsics.checkNotNullParameter(encoder, "encoder");
        Intrinsics.checkNotNullParameter(response, "value");
        PluginGeneratedSerialDescriptor serialDescriptor = descriptor;
        CompositeEncoder compositeEncoder = encoder.beginStructure(serialDescriptor);
        GetOneChannelEpgResponse.write$Self(response, compositeEncoder, serialDescriptor);
        compositeEncoder.endStructure(serialDescriptor);
    }
}
