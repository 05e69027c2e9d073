/*
 * Converts a GetAlterexShowListByGenreResponse to and from a structure of two elements: a list of
 * show items, and a meta object. The static block creates the one shared INSTANCE and the
 * descriptor that both directions open and close their structure on. Decoding takes elements in
 * whatever order the decoder reports them and records which ones it saw in a bitmask. It then
 * passes that bitmask to the response constructor. Encoding hands field writing to the response's
 * own write$Self.
 */
package app.data.alterex;

import kotlin.jvm.internal.Intrinsics;

import app.data.alterex.select.AlterexShowItemSerializer;
import app.data.alterex.select.AlterexShowMetaSerializer;

import codecs.Decoder;
import codecs.Encoder;
import codecs.StructureDecoder;
import codecs.StructureEncoder;

import com.ixvoro.iptv.framework.domain.model.dto.alterex.select.AlterexShowMetaDTO;
import com.ixvoro.iptv.framework.domain.model.dto.alterex.select.by_genre.GetAlterexShowListByGenreResponse;

import descriptors.Descriptor;

import generated.ListSerializer;
import generated.PluginSerializer;

import java.util.List;

import kotlinx.serialization.UnknownFieldException;
import kotlinx.serialization.internal.f_2;

import serializers.Serializer;

public final class GetAlterexShowListByGenreResponseSerializer implements PluginSerializer {
    /**
     * The shared instance is created in the static block before the descriptor, so the descriptor
     * can refer to it.
     */
    public static final GetAlterexShowListByGenreResponseSerializer INSTANCE;
    public static final f_2 descriptor;

    static {
        GetAlterexShowListByGenreResponseSerializer getAlterexShowListByGenreResponseSerializer = new GetAlterexShowListByGenreResponseSerializer();
        INSTANCE = getAlterexShowListByGenreResponseSerializer;
        f_2 serialDescriptor = new f_2("com.ixvoro.iptv.framework.domain.model.dto.alterex.select.by_genre.GetAlterexShowListByGenreResponse", getAlterexShowListByGenreResponseSerializer, 2);
        serialDescriptor.m("data", false);
        serialDescriptor.m("meta", false);
        descriptor = serialDescriptor;
    }

    @Override
    public final Descriptor getDescriptor() {
        return descriptor;
    }

    @Override
    public final Serializer[] childSerializers() {
        // The order matches the element indices that deserialize uses: the show-item list is index
        // 0 and meta is index 1.
        return new Serializer[]{new ListSerializer(AlterexShowItemSerializer.INSTANCE, 0), AlterexShowMetaSerializer.INSTANCE};
    }

    @Override
    public final Object deserialize(Decoder decoder) {
        Intrinsics.checkNotNullParameter(decoder, "decoder");
        f_2 this_ = descriptor;
        StructureDecoder composite = decoder.beginStructure(this_);
        boolean readingFields = true;
        // Bit 0 records that the list was read and bit 1 that meta was. With both present the mask
        // is 3; with only meta it is 2, and obj stays null.
        int seenBits = 0;
        Object obj2 = null;
        Object obj = null;
        while (readingFields) {
            // An index of -1 ends the loop. Any index other than 0 or 1 throws
            // UnknownFieldException.
            int index = composite.decodeElementIndex(this_);
            if (index == -1) {
                readingFields = false;
            } else {
                if (index != 0) {
                    int metaIndex = 1;
                    if (index != metaIndex) {
                        throw new UnknownFieldException(index);
                    }
                    // The value decoded so far is passed back in, so a repeated element is decoded
                    // with the earlier result at hand.
                    obj2 = composite.decodeSerializableElement(this_, metaIndex, AlterexShowMetaSerializer.INSTANCE, obj2);
                    seenBits |= 2;
                } else {
                    obj = composite.decodeSerializableElement(this_, 0, new ListSerializer(AlterexShowItemSerializer.INSTANCE, 0), obj);
                    seenBits |= 1;
                }
            }
        }
        composite.endStructure(this_);
        return new GetAlterexShowListByGenreResponse(seenBits, (List) obj, (AlterexShowMetaDTO) obj2, null);
    }

    @Override
    public final void serialize(Encoder encoder, Object value) {
        GetAlterexShowListByGenreResponse self = (GetAlterexShowListByGenreResponse) value;
        Intrinsics.checkNotNullParameter(encoder, "encoder");
        Intrinsics.checkNotNullParameter(self, "value");
        f_2 desc = descriptor;
        StructureEncoder output = encoder.beginStructure(desc);
        GetAlterexShowListByGenreResponse.write$Self(self, output, desc);
        output.endStructure(desc);
    }
}
