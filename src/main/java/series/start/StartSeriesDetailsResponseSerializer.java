/*
 * Serializer for StartSeriesDetailsResponse, a three-element structure of a success flag, an
 * optional nested series and an optional error text. Decoding loops over element indices, records
 * in a bitmask which ones were read, and builds the response; the nested series is handed to
 * StartSeriesDTOSerializer. Encoding delegates field writing to the response's write$Self between
 * beginStructure and endStructure.
 */
package series.start;

import kotlin.jvm.internal.Intrinsics;

import com.ixvoro.iptv.framework.domain.model.dto.new_api.start.StartSeriesDTO;
import com.ixvoro.iptv.framework.domain.model.dto.new_api.start.StartSeriesDetailsResponse;

import kotlinx.serialization.UnknownFieldException;
import kotlinx.serialization.internal.PluginGeneratedSerialDescriptor;

import oc.DataSerializer;
import pc.DataDescriptor;
import qc.DataDecoder;
import qc.DataEncoder;
import qc.StructureDecoder;
import qc.StructureEncoder;
import rc.BooleanDataSerializer;
import rc.GeneratedDataSerializer;
import rc.StringDataSerializer;
/**
 * Синглтон-сериализатор {@link StartSeriesDetailsResponse}.
 */
public final class StartSeriesDetailsResponseSerializer implements GeneratedDataSerializer {

    public static final StartSeriesDetailsResponseSerializer INSTANCE = new StartSeriesDetailsResponseSerializer();

    public static final PluginGeneratedSerialDescriptor descriptor;

    static {
        PluginGeneratedSerialDescriptor desc =
                new PluginGeneratedSerialDescriptor("com.ixvoro.iptv.framework.domain.model.dto.new_api.start.StartSeriesDetailsResponse", INSTANCE, 3);
        // All three elements are declared optional. Their order, success, series, error, fixes
        // their indices as 0, 1 and 2.
        desc.addElement("success", true);
        desc.addElement("series", true);
        desc.addElement("error", true);
        descriptor = desc;
    }

    @Override
    public final DataDescriptor getDescriptor() {
        return descriptor;
    }

    @Override
    public final DataSerializer[] childSerializers() {
        // series and error are wrapped as nullable, while success at index 0 uses the plain
        // boolean serializer.
        DataSerializer nullableSeriesSerializer = a4.SerializerHelpers.nullable(StartSeriesDTOSerializer.INSTANCE);
        DataSerializer nullableStringSerializer = a4.SerializerHelpers.nullable(StringDataSerializer.INSTANCE);

        return new DataSerializer[]{
                BooleanDataSerializer.INSTANCE,
                nullableSeriesSerializer,
                nullableStringSerializer,
        };
    }

    @Override
    public final Object deserialize(DataDecoder decoder) {
        Intrinsics.checkNotNullParameter(decoder, "decoder");
        PluginGeneratedSerialDescriptor descriptor = StartSeriesDetailsResponseSerializer.descriptor;
        StructureDecoder input = decoder.beginStructure(descriptor);

        // success starts false and stays false when the input omits it; bitField1 then lacks bit
        // value 1.
        boolean success = false;
        Object series = null;
        Object error = null;

        int bitField1 = 0;
        boolean deserializationInProgress = true;
        while (deserializationInProgress) {
            int index = input.decodeElementIndex(descriptor);
            switch (index) {
                case -1:
                    deserializationInProgress = false;
                    break;
                case 0:
                    success = input.decodeBooleanElement(descriptor, 0);
                    // Bits 1, 2 and 4 mark success, series and error. For example, an input with
                    // success and series gives bitField1 = 3.
                    bitField1 |= 1;
                    break;
                case 1:
                    // The nested series is decoded by StartSeriesDTOSerializer, so that
                    // serializer's rules, including UnknownFieldException on an unknown index,
                    // apply inside it.
                    series = input.decodeNullableSerializableElement(descriptor, 1, StartSeriesDTOSerializer.INSTANCE, series);
                    bitField1 |= 2;
                    break;
                case 2:
                    error = input.decodeNullableSerializableElement(descriptor, 2, StringDataSerializer.INSTANCE, error);
                    bitField1 |= 4;
                    break;
                default:
                    // Any index other than -1, 0, 1 or 2 aborts decoding.
                    throw new UnknownFieldException(index);
            }
        }

        input.endStructure(descriptor);

        // A missing series or error reaches the constructor as null, together with the presence
        // mask.
        return new StartSeriesDetailsResponse(bitField1, success, (StartSeriesDTO) series, (String) error, null);
    }

    @Override
    public final void serialize(DataEncoder encoder, Object value) {
        // As in the series serializer, the cast runs before the null check, so a value of the
        // wrong type fails with ClassCastException.
        StartSeriesDetailsResponse self = (StartSeriesDetailsResponse) value;
        Intrinsics.checkNotNullParameter(encoder, "encoder");
        Intrinsics.checkNotNullParameter(self, "value");
        PluginGeneratedSerialDescriptor serialDesc = descriptor;
        StructureEncoder output = encoder.beginStructure(serialDesc);
        StartSeriesDetailsResponse.write$Self(self, output, serialDesc);
        output.endStructure(serialDesc);
    }
}
