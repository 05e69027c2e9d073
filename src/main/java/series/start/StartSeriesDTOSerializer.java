/*
 * Serializer that maps StartSeriesDTO to and from an 18-element structure. A static block builds
 * one descriptor of field names, and childSerializers gives the serializer for each element index.
 * deserialize reads elements in whatever order the input yields them and records which ones
 * arrived. serialize hands field writing to StartSeriesDTO.write$Self. Each field's index must
 * agree across the descriptor, childSerializers, the switch in deserialize and the DTO's write
 * code, or values land in the wrong fields.
 */
package series.start;

import kotlin.jvm.internal.Intrinsics;

import com.ixvoro.iptv.framework.domain.model.dto.new_api.start.StartSeriesArtworkDTO;
import com.ixvoro.iptv.framework.domain.model.dto.new_api.start.StartSeriesDTO;

import java.util.List;

import kotlinx.serialization.UnknownFieldException;
import kotlinx.serialization.internal.PluginGeneratedSerialDescriptor;

import oc.DataSerializer;
import pc.DataDescriptor;
import qc.DataDecoder;
import qc.DataEncoder;
import qc.StructureDecoder;
import qc.StructureEncoder;
import rc.DoubleDataSerializer;
import rc.GeneratedDataSerializer;
import rc.IntDataSerializer;
import rc.ListDataSerializer;
import rc.StringDataSerializer;
/**
 * Синглтон-сериализатор {@link StartSeriesDTO}.
 */
public final class StartSeriesDTOSerializer implements GeneratedDataSerializer {

    /**
     * INSTANCE is initialised before the static block runs, so the descriptor receives the
     * finished singleton as its owning serializer.
     */
    public static final StartSeriesDTOSerializer INSTANCE = new StartSeriesDTOSerializer();

    public static final PluginGeneratedSerialDescriptor descriptor;

    static {
        // The final argument, 18, is the element count and must equal the number of addElement
        // calls below.
        PluginGeneratedSerialDescriptor desc =
                new PluginGeneratedSerialDescriptor("com.ixvoro.iptv.framework.domain.model.dto.new_api.start.StartSeriesDTO", INSTANCE, 18);
        // The boolean marks whether an element may be absent: only id is declared required, and
        // every other name is optional. Positions follow call order, so id is index 0 and added_at
        // is index 17.
        desc.addElement("id", false);
        desc.addElement("title", true);
        desc.addElement("original_title", true);
        desc.addElement("year", true);
        desc.addElement("rating", true);
        desc.addElement("genres", true);
        desc.addElement("description", true);
        desc.addElement("country", true);
        desc.addElement("director", true);
        desc.addElement("actors", true);
        desc.addElement("age", true);
        desc.addElement("adult", true);
        desc.addElement("horizontal", true);
        desc.addElement("poster", true);
        desc.addElement("seasons", true);
        desc.addElement("seasons_count", true);
        desc.addElement("episodes_count", true);
        desc.addElement("added_at", true);
        descriptor = desc;
    }

    @Override
    public final DataDescriptor getDescriptor() {
        return descriptor;
    }

    @Override
    public final DataSerializer[] childSerializers() {
        // The plain string and int serializers are shared singletons. Nullable entries wrap them
        // so that an explicit null is accepted for those fields.
        StringDataSerializer stringSerializer = StringDataSerializer.INSTANCE;
        DataSerializer nullableStringSerializer = a4.SerializerHelpers.nullable(stringSerializer);
        IntDataSerializer intSerializer = IntDataSerializer.INSTANCE;

        // Position i in this array is the serializer for descriptor element i, so entries must
        // stay in the same order as the addElement calls.
        return new DataSerializer[]{
                stringSerializer,                             // 0: id (non-null String)
                stringSerializer,                             // 1: title (non-null String)
                nullableStringSerializer,                     // 2: original_title
                intSerializer,                                // 3: year (non-null Int)
                a4.SerializerHelpers.nullable(DoubleDataSerializer.INSTANCE), // 4: rating
                new ListDataSerializer(stringSerializer, 0),  // 5: genres (non-null List)
                a4.SerializerHelpers.nullable(stringSerializer),                  // 6: description
                a4.SerializerHelpers.nullable(stringSerializer),                  // 7: country
                a4.SerializerHelpers.nullable(stringSerializer),                  // 8: director
                a4.SerializerHelpers.nullable(new ListDataSerializer(stringSerializer, 0)), // 9: actors
                a4.SerializerHelpers.nullable(stringSerializer),                  // 10: age
                intSerializer,                                // 11: adult (non-null Int)
                a4.SerializerHelpers.nullable(StartSeriesArtworkDTOSerializer.INSTANCE), // 12: horizontal
                a4.SerializerHelpers.nullable(stringSerializer),                  // 13: poster
                a4.SerializerHelpers.nullable(new ListDataSerializer(StartSeasonSerializer.INSTANCE, 0)), // 14: seasons
                a4.SerializerHelpers.nullable(intSerializer),                     // 15: seasons_count
                a4.SerializerHelpers.nullable(intSerializer),                     // 16: episodes_count
                a4.SerializerHelpers.nullable(stringSerializer),                  // 17: added_at
        };
    }

    @Override
    public final Object deserialize(DataDecoder decoder) {
        Intrinsics.checkNotNullParameter(decoder, "decoder");
        PluginGeneratedSerialDescriptor descriptor = StartSeriesDTOSerializer.descriptor;
        // Every element read below happens between beginStructure and the endStructure call after
        // the loop.
        StructureDecoder input = decoder.beginStructure(descriptor);

        // Fields missing from the input reach the constructor with these starting values.
        // bitField1 records which fields were actually read.
        String id = null;
        String title = null;
        Object originalTitle = null;
        int year = 0;
        Object rating = null;
        Object genres = null;
        Object description = null;
        Object country = null;
        Object director = null;
        Object actors = null;
        Object age = null;
        int adult = 0;
        Object horizontal = null;
        Object poster = null;
        Object seasons = null;
        Object seasonsCount = null;
        Object episodesCount = null;
        Object addedAt = null;

        // Bit n of bitField1 is set when element n is read. For example, a record holding only id,
        // title and year yields 1 | 2 | 8 = 11.
        int bitField1 = 0;
        boolean deserializationInProgress = true;
        while (deserializationInProgress) {
            // An index of -1 ends the loop. Any other index outside 0..17 throws
            // UnknownFieldException.
            int index = input.decodeElementIndex(descriptor);
            switch (index) {
                case -1:
                    deserializationInProgress = false;
                    break;
                case 0:
                    // id and title are read as plain strings, matching their non-nullable entries
                    // in childSerializers.
                    id = input.decodeStringElement(descriptor, 0);
                    bitField1 |= 1;
                    break;
                case 1:
                    title = input.decodeStringElement(descriptor, 1);
                    bitField1 |= 2;
                    break;
                case 2:
                    // Nullable elements use the nullable decode call with the same serializer as
                    // their childSerializers entry, and the field's current value is passed along
                    // as the previous value.
                    originalTitle = input.decodeNullableSerializableElement(descriptor, 2, StringDataSerializer.INSTANCE, originalTitle);
                    bitField1 |= 4;
                    break;
                case 3:
                    // year and adult use the primitive int decode, so those locals stay int and
                    // need no cast at construction.
                    year = input.decodeIntElement(descriptor, 3);
                    bitField1 |= 8;
                    break;
                case 4:
                    rating = input.decodeNullableSerializableElement(descriptor, 4, DoubleDataSerializer.INSTANCE, rating);
                    bitField1 |= 16;
                    break;
                case 5:
                    // genres is the only list decoded with the non-nullable call, matching entry
                    // 5. A fresh list serializer is built on each read.
                    genres = input.decodeSerializableElement(descriptor, 5, new ListDataSerializer(StringDataSerializer.INSTANCE, 0), genres);
                    bitField1 |= 32;
                    break;
                case 6:
                    description = input.decodeNullableSerializableElement(descriptor, 6, StringDataSerializer.INSTANCE, description);
                    bitField1 |= 64;
                    break;
                case 7:
                    country = input.decodeNullableSerializableElement(descriptor, 7, StringDataSerializer.INSTANCE, country);
                    bitField1 |= 128;
                    break;
                case 8:
                    director = input.decodeNullableSerializableElement(descriptor, 8, StringDataSerializer.INSTANCE, director);
                    bitField1 |= 256;
                    break;
                case 9:
                    actors = input.decodeNullableSerializableElement(descriptor, 9, new ListDataSerializer(StringDataSerializer.INSTANCE, 0), actors);
                    bitField1 |= 512;
                    break;
                case 10:
                    age = input.decodeNullableSerializableElement(descriptor, 10, StringDataSerializer.INSTANCE, age);
                    bitField1 |= 1024;
                    break;
                case 11:
                    adult = input.decodeIntElement(descriptor, 11);
                    bitField1 |= 2048;
                    break;
                case 12:
                    // horizontal is a nested object decoded by StartSeriesArtworkDTOSerializer and
                    // later cast to StartSeriesArtworkDTO.
                    horizontal = input.decodeNullableSerializableElement(descriptor, 12, StartSeriesArtworkDTOSerializer.INSTANCE, horizontal);
                    bitField1 |= 4096;
                    break;
                case 13:
                    poster = input.decodeNullableSerializableElement(descriptor, 13, StringDataSerializer.INSTANCE, poster);
                    bitField1 |= 8192;
                    break;
                case 14:
                    seasons = input.decodeNullableSerializableElement(descriptor, 14, new ListDataSerializer(StartSeasonSerializer.INSTANCE, 0), seasons);
                    bitField1 |= 16384;
                    break;
                case 15:
                    seasonsCount = input.decodeNullableSerializableElement(descriptor, 15, IntDataSerializer.INSTANCE, seasonsCount);
                    bitField1 |= 32768;
                    break;
                case 16:
                    episodesCount = input.decodeNullableSerializableElement(descriptor, 16, IntDataSerializer.INSTANCE, episodesCount);
                    bitField1 |= 65536;
                    break;
                case 17:
                    addedAt = input.decodeNullableSerializableElement(descriptor, 17, StringDataSerializer.INSTANCE, addedAt);
                    // 131072 is 1 << 17, the highest bit used, so bitField1 needs 18 bits.
                    bitField1 |= 131072;
                    break;
                default:
                    throw new UnknownFieldException(index);
            }
        }

        // The structure is closed only after the -1 index, once every element has been consumed.
        input.endStructure(descriptor);

        // The Object locals are cast to their field types here. A cast of null succeeds, so absent
        // nullable fields arrive as null, and bitField1 tells the constructor which fields were
        // present.
        return new StartSeriesDTO(bitField1, id, title, (String) originalTitle, year,
                (Double) rating, (List) genres, (String) description, (String) country,
                (String) director, (List) actors, (String) age, adult,
                (StartSeriesArtworkDTO) horizontal, (String) poster, (List) seasons,
                (Integer) seasonsCount, (Integer) episodesCount, (String) addedAt, null);
    }

    @Override
    public final void serialize(DataEncoder encoder, Object value) {
        // The cast comes before the null check. A value of another type throws ClassCastException,
        // while null passes the cast and is then rejected by checkNotNullParameter.
        StartSeriesDTO self = (StartSeriesDTO) value;
        Intrinsics.checkNotNullParameter(encoder, "encoder");
        Intrinsics.checkNotNullParameter(self, "value");
        PluginGeneratedSerialDescriptor serialDesc = descriptor;
        StructureEncoder output = encoder.beginStructure(serialDesc);
        // Field writing is delegated to the DTO's own write$Self, which receives the opened
        // structure encoder and the same descriptor.
        StartSeriesDTO.write$Self(self, output, serialDesc);
        output.endStructure(serialDesc);
    }
}
