/*
 * Converts NewMovieFiltersDTO, with optional year, limit and query elements, to and from
 * kotlinx.serialization formats. Decoding collects the fields that are present plus a bit mask of
 * those it read, and passes both to the NewMovieFiltersDTO constructor. Encoding hands the field
 * writes to NewMovieFiltersDTO.write$Self.
 */
package app.movies.serializer;

import kotlin.jvm.internal.Intrinsics;

import com.ixvoro.iptv.framework.domain.model.dto.new_api.movies.NewMovieFiltersDTO;

import kotlinx.serialization.UnknownFieldException;
import kotlinx.serialization.internal.PluginGeneratedSerialDescriptor;

import pc.g_2;

import rc.c1_2;
import rc.d0_2;
import rc.y_2;

public final class NewMovieFiltersDtoSerializer implements y_2 {

    public static final NewMovieFiltersDtoSerializer INSTANCE;
    public static final PluginGeneratedSerialDescriptor descriptor;

    static {
        NewMovieFiltersDtoSerializer newMovieFiltersDtoSerializer = new NewMovieFiltersDtoSerializer();
        INSTANCE = newMovieFiltersDtoSerializer;
        PluginGeneratedSerialDescriptor serialDescriptor = new PluginGeneratedSerialDescriptor("com.ixvoro.iptv.framework.domain.model.dto.new_api.movies.NewMovieFiltersDTO", newMovieFiltersDtoSerializer, 3);
        // The true argument marks every element as optional, so input may leave out any of them,
        // including all three.
        serialDescriptor.addElement("year", true);
        serialDescriptor.addElement("limit", true);
        serialDescriptor.addElement("query", true);
        descriptor = serialDescriptor;
    }

    @Override
    public final Object c(qc.c_2 decoder) {
        Intrinsics.checkNotNullParameter(decoder, "decoder");
        g_2 desc = a();
        qc.a_2 input = decoder.b(desc);
        // year is held as Object so it stays null when absent and can be passed back to input.h as
        // the previous value; it is cast to Integer at construction.
        Object year = null;
        boolean reading = true;
        int limit = 0;
        int mask = 0;
        String query = null;
        while (reading) {
            int index = input.u(desc);
            // The nested checks act as a switch: -1 stops, 0 reads year (bit 1), 1 reads limit
            // (bit 2), 2 reads query (bit 4), and anything else throws. For example, input with
            // only query gives mask 4, limit 0 and year null.
            if (index != -1) {
                if (index != 0) {
                    if (index != 1) {
                        if (index != 2) {
                            throw new UnknownFieldException(index);
                        }
                        query = input.p(desc, 2);
                        mask |= 4;
                    } else {
                        limit = input.n(desc, 1);
                        mask |= 2;
                    }
                } else {
                    year = input.h(desc, 0, d0_2.a, year);
                    mask |= 1;
                }
            } else {
                reading = false;
            }
        }
        input.c(desc);
        return new NewMovieFiltersDTO(mask, (Integer) year, limit, query, null);
    }

    @Override
    public final g_2 a() {
        return descriptor;
    }

    @Override
    public final void d(qc.d_2 encoder, Object value) {
        NewMovieFiltersDTO dto = (NewMovieFiltersDTO) value;
        Intrinsics.checkNotNullParameter(encoder, "encoder");
        Intrinsics.checkNotNullParameter(dto, "value");
        g_2 desc = a();
        qc.b_2 output = encoder.b(desc);
        NewMovieFiltersDTO.write$Self(dto, output, desc);
        output.c(desc);
    }

    @Override
    public final oc.b_2[] b() {
        d0_2 intSerializer = d0_2.a;
        // Order matches the element indices. year at index 0 uses the int serializer wrapped by
        // a4.a_2.C0, while limit at index 1 uses it unwrapped.
        return new oc.b_2[]{a4.a_2.C0(intSerializer), intSerializer, c1_2.a};
    }
}
