/*
 * Converts NewMovieDTO to and from kotlinx.serialization formats using nine required elements,
 * from id through enabled. The static block builds one shared instance and a descriptor that names
 * each element. Decoding walks element indices and records each field it reads as a bit in a mask,
 * then passes the values and the mask to the NewMovieDTO constructor. Encoding hands the field
 * writes to NewMovieDTO.write$Self, and b lists one child serializer per element in descriptor
 * order.
 */
package app.movies.serializer;

import kotlin.jvm.internal.Intrinsics;

import com.ixvoro.iptv.framework.domain.model.dto.new_api.movies.NewMovieDTO;

import kotlinx.serialization.UnknownFieldException;
import kotlinx.serialization.internal.PluginGeneratedSerialDescriptor;

import pc.g_2;

import rc.c1_2;
import rc.d0_2;
import rc.y_2;

public final class NewMovieDtoSerializer implements y_2 {

    public static final NewMovieDtoSerializer INSTANCE;
    public static final PluginGeneratedSerialDescriptor descriptor;

    static {
        // The instance must exist before the descriptor, because the descriptor constructor takes
        // it; the element count 9 must match the addElement calls below.
        NewMovieDtoSerializer newMovieDtoSerializer = new NewMovieDtoSerializer();
        INSTANCE = newMovieDtoSerializer;
        PluginGeneratedSerialDescriptor serialDescriptor = new PluginGeneratedSerialDescriptor("com.ixvoro.iptv.framework.domain.model.dto.new_api.movies.NewMovieDTO", newMovieDtoSerializer, 9);
        // The false argument marks each element as required, and the order of these calls fixes
        // element indices 0 to 8, which the decode switch and the b array both rely on.
        serialDescriptor.addElement("id", false);
        serialDescriptor.addElement("title", false);
        serialDescriptor.addElement("name", false);
        serialDescriptor.addElement("year", false);
        serialDescriptor.addElement("description", false);
        serialDescriptor.addElement("image_url", false);
        serialDescriptor.addElement("stream_url", false);
        serialDescriptor.addElement("group", false);
        serialDescriptor.addElement("enabled", false);
        descriptor = serialDescriptor;
    }

    @Override
    public final Object c(qc.c_2 decoder) {
        Intrinsics.checkNotNullParameter(decoder, "decoder");
        g_2 desc = a();
        qc.a_2 input = decoder.b(desc);
        int year = 0;
        int id = 0;
        // Bit n marks element n as read, so reading only id and year gives 1 | 8 = 9, and reading
        // all nine gives 511; unread fields keep the placeholders above.
        int mask = 0;
        boolean enabled = false;
        String title = null;
        String name = null;
        String description = null;
        String imageUrl = null;
        String streamUrl = null;
        String group = null;
        boolean reading = true;
        while (reading) {
            int index = input.u(desc);
            switch (index) {
                // An index of -1 ends the loop, and any index outside 0 to 8 reaches default and
                // throws UnknownFieldException.
                case -1:
                    reading = false;
                    break;
                case 0:
                    id = input.n(desc, 0);
                    mask |= 1;
                    break;
                case 1:
                    title = input.p(desc, 1);
                    mask |= 2;
                    break;
                case 2:
                    name = input.p(desc, 2);
                    mask |= 4;
                    break;
                case 3:
                    year = input.n(desc, 3);
                    mask |= 8;
                    break;
                case 4:
                    description = input.p(desc, 4);
                    mask |= 16;
                    break;
                case 5:
                    imageUrl = input.p(desc, 5);
                    mask |= 32;
                    break;
                case 6:
                    streamUrl = input.p(desc, 6);
                    mask |= 64;
                    break;
                case 7:
                    group = input.p(desc, 7);
                    mask |= 128;
                    break;
                case 8:
                    enabled = input.y(desc, 8);
                    mask |= 256;
                    break;
                default:
                    throw new UnknownFieldException(index);
            }
        }
        // Pairs with decoder.b above on the same descriptor and runs only after the loop, so the
        // constructor gets every value that was read.
        input.c(desc);
        return new NewMovieDTO(mask, id, title, name, year, description, imageUrl, streamUrl, group, enabled, null);
    }

    @Override
    public final g_2 a() {
        return descriptor;
    }

    @Override
    public final void d(qc.d_2 encoder, Object value) {
        NewMovieDTO dto = (NewMovieDTO) value;
        Intrinsics.checkNotNullParameter(encoder, "encoder");
        Intrinsics.checkNotNullParameter(dto, "value");
        g_2 desc = a();
        qc.b_2 output = encoder.b(desc);
        // The field writes happen inside NewMovieDTO and must stay between encoder.b and output.c
        // on the same descriptor.
        NewMovieDTO.write$Self(dto, output, desc);
        output.c(desc);
    }

    @Override
    public final oc.b_2[] b() {
        d0_2 intSerializer = d0_2.a;
        c1_2 stringSerializer = c1_2.a;
        // Positions line up with element indices: ints at 0 and 3, string serializers at 1, 2 and
        // 4 to 7, and rc.g_2.a at 8 for enabled.
        return new oc.b_2[]{intSerializer, stringSerializer, stringSerializer, intSerializer, stringSerializer, stringSerializer, stringSerializer, stringSerializer, rc.g_2.a};
    }
}
