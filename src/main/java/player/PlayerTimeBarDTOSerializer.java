/*
 * Reads and writes PlayerTimeBarDTO for kotlinx.serialization as a structure of two long fields,
 * fromStartShowSec and toEndShowSec. A single static instance and descriptor are built once at
 * class load. The descriptor's element order fixes the indices 0 and 1 that deserialize checks and
 * that childSerializers mirrors. Decoding collects the fields in whatever order the format
 * delivers them, while encoding is delegated to the DTO's own write$Self.
 */
package player;

import kotlin.jvm.internal.Intrinsics;

import com.ixvoro.iptv.framework.domain.model.dto.player.PlayerTimeBarDTO;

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

public final class PlayerTimeBarDTOSerializer implements GeneratedSerializer {
    public static final PlayerTimeBarDTOSerializer INSTANCE;
    public static final PluginGeneratedSerialDescriptor descriptor;

    static {
        PlayerTimeBarDTOSerializer playerTimeBarDTOSerializer = new PlayerTimeBarDTOSerializer();
        INSTANCE = playerTimeBarDTOSerializer;
        // Both elements are added as non-optional, and their order here must match the index
        // checks in deserialize and the array in childSerializers.
        PluginGeneratedSerialDescriptor pluginGeneratedSerialDescriptor = new PluginGeneratedSerialDescriptor("com.ixvoro.iptv.framework.domain.model.dto.player.PlayerTimeBarDTO", playerTimeBarDTOSerializer, 2);
        pluginGeneratedSerialDescriptor.addElement("fromStartShowSec", false);
        pluginGeneratedSerialDescriptor.addElement("toEndShowSec", false);
        descriptor = pluginGeneratedSerialDescriptor;
    }

    @Override // kotlinx.serialization.KSerializer, kotlinx.serialization.SerializationStrategy, kotlinx.serialization.DeserializationStrategy
    public final SerialDescriptor getDescriptor() {
        return descriptor;
    }

    @Override // kotlinx.serialization.internal.GeneratedSerializer
    public final KSerializer[] childSerializers() {
        LongSerializer longSerializer = LongSerializer.INSTANCE;
        // One serializer per element, in descriptor order; both fields are longs.
        return new KSerializer[]{longSerializer, longSerializer};
    }

    @Override // kotlinx.serialization.DeserializationStrategy
    public final Object deserialize(Decoder decoder) {
        Intrinsics.checkNotNullParameter(decoder, "decoder");
        PluginGeneratedSerialDescriptor serialDescriptor = descriptor;
        CompositeDecoder beginStructure = decoder.beginStructure(serialDescriptor);
        // Bitmask of the fields actually read, with 1 for fromStartShowSec and 2 for toEndShowSec.
        // Input holding only toEndShowSec gives 2, and both fields give 3. The mask is handed to
        // the DTO constructor together with the values.
        int seenFields = 0;
        long fromStartShowSec = 0L;
        long toEndShowSec = 0L;
        boolean reading = true;
        while (reading) {
            // -1 marks the end of the structure; any index other than 0 or 1 throws
            // UnknownFieldException.
            int elementIndex = beginStructure.decodeElementIndex(serialDescriptor);
            if (elementIndex != -1) {
                if (elementIndex != 0) {
                    if (elementIndex != 1) {
                        throw new UnknownFieldException(elementIndex);
                    }
                    toEndShowSec = beginStructure.decodeLongElement(serialDescriptor, 1);
                    seenFields |= 2;
                } else {
                    fromStartShowSec = beginStructure.decodeLongElement(serialDescriptor, 0);
                    seenFields |= 1;
                }
            } else {
                reading = false;
            }
        }
        // endStructure follows the loop so the decoder finishes consuming the object before the
        // DTO is built.
        beginStructure.endStructure(serialDescriptor);
        return new PlayerTimeBarDTO(seenFields, fromStartShowSec, toEndShowSec, null);
    }

    @Override // kotlinx.serialization.SerializationStrategy
    public final void serialize(Encoder encoder, Object obj) {
        PlayerTimeBarDTO playerTimeBarDTO = (PlayerTimeBarDTO) obj;
        Intrinsics.checkNotNullParameter(encoder, "encoder");
        Intrinsics.checkNotNullParameter(playerTimeBarDTO, "value");
        SerialDescriptor serialDescriptor = descriptor;
        // Field writing happens between beginStructure and endStructure through the DTO's
        // write$Self helper.
        CompositeEncoder beginStructure = encoder.beginStructure(serialDescriptor);
        PlayerTimeBarDTO.write$Self(playerTimeBarDTO, beginStructure, serialDescriptor);
        beginStructure.endStructure(serialDescriptor);
    }
}
