/*
 * Returns the single shared NewMovieFiltersDtoSerializer instance for NewMovieFiltersDTO.
 */
package app.movies.serializer;

public final class NewMovieFiltersDtoCompanion {
    public final oc.b_2 serializer() {
        return NewMovieFiltersDtoSerializer.INSTANCE;
    }
}
