/*
 * Converts NewMovieResponse (a success flag, total, group, a filters object and a list of movies)
 * to and from kotlinx.serialization formats. Decoding reads elements in any order, nests
 * NewMovieFiltersDtoSerializer for filters and NewMovieDtoSerializer for each movie, and passes
 * the values plus a bit mask of those read to the NewMovieResponse constructor. Encoding hands the
 * field writes to NewMovieResponse.write$Self. All five elements are declared required.
 */
package app.movies.serializer;

import kotlin.jvm.internal.Intrinsics;

import com.ixvoro.iptv.framework.domain.model.dto.new_api.movies.NewMovieFiltersDTO;
import com.ixvoro.iptv.framework.domain.model.dto.new_api.movies.NewMovieResponse;

import java.util.List;

import kotlinx.serialization.UnknownFieldException;
import kotlinx.serialization.internal.PluginGeneratedSerialDescriptor;

import pc.g_2;

import rc.c1_2;
import rc.d0_2;
import rc.y_2;

public final class NewMovieResponseSerializer implements y_2 {

    public static final NewMovieResponseSerializer INSTANCE;
    public static final PluginGeneratedSerialDescriptor descriptor;

    static {
        NewMovieResponseSerializer newMovieResponseSerializer = new NewMovieResponseSerializer();
        INSTANCE = newMovieResponseSerializer;
        PluginGeneratedSerialDescriptor serialDescriptor = new PluginGeneratedSerialDescriptor("com.ixvoro.iptv.framework.domain.model.dto.new_api.movies.NewMovieResponse", newMovieResponseSerializer, 5);
        // Element indices 0 to 4 set here drive the decode branches and the order of the b array.
        serialDescriptor.addElement("success", false);
        serialDescriptor.addElement("total", false);
        serialDescriptor.addElement("group", false);
        serialDescriptor.addElement("filters", false);
        serialDescriptor.addElement("movies", false);
        descriptor = serialDescriptor;
    }

    @Override
    public final Object c(qc.c_2 decoder) {
        Intrinsics.checkNotNullParameter(decoder, "decoder");
        g_2 desc = a();
        qc.a_2 input = decoder.b(desc);
        // filters and movies are held as Object and passed back into input.j as the previous
        // value, then cast to NewMovieFiltersDTO and List at construction.
        Object filters = null;
        Object movies = null;
        String group = null;
        int mask = 0;
        int total = 0;
        boolean success = false;
        boolean reading = true;
        while (reading) {
            int index = input.u(desc);
            // Mask bits follow element index: success 1, total 2, group 4, filters 8, movies 16. A
            // full response gives 31, and any index past 4 throws.
            if (index != -1) {
                if (index != 0) {
                    if (index != 1) {
                        if (index != 2) {
                            if (index != 3) {
                                if (index != 4) {
                                    throw new UnknownFieldException(index);
                                }
                                // A new rc.d_2 is built around the movie serializer each time this
                                // element is read.
                                movies = input.j(desc, 4, new rc.d_2(NewMovieDtoSerializer.INSTANCE, 0), movies);
                                mask |= 16;
                            } else {
                                filters = input.j(desc, 3, NewMovieFiltersDtoSerializer.INSTANCE, filters);
                                mask |= 8;
                            }
                        } else {
                            group = input.p(desc, 2);
                            mask |= 4;
                        }
                    } else {
                        total = input.n(desc, 1);
                        mask |= 2;
                    }
                } else {
                    success = input.y(desc, 0);
                    mask |= 1;
                }
            } else {
                reading = false;
            }
        }
        input.c(desc);
        return new NewMovieResponse(mask, success, total, group, (NewMovieFiltersDTO) filters, (List) movies, null);
    }

    @Override
    public final g_2 a() {
        return descriptor;
    }

    @Override
    public final void d(qc.d_2 encoder, Object value) {
        NewMovieResponse response = (NewMovieResponse) value;
        Intrinsics.checkNotNullParameter(encoder, "encoder");
        Intrinsics.checkNotNullParameter(response, "value");
        g_2 desc = a();
        qc.b_2 output = encoder.b(desc);
        NewMovieResponse.write$Self(response, output, desc);
        output.c(desc);
    }

    @Override
    public final oc.b_2[] b() {
        // One entry per element in descriptor order; the movies entry is built the same way as in
        // decoding, from NewMovieDtoSerializer.INSTANCE and 0.
        return new oc.b_2[]{rc.g_2.a, d0_2.a, c1_2.a, NewMovieFiltersDtoSerializer.INSTANCE, new rc.d_2(NewMovieDtoSerializer.INSTANCE, 0)};
    }
}
