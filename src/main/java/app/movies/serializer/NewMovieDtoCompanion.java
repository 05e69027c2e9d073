/*
 * Returns the single shared NewMovieDtoSerializer instance for NewMovieDTO.
 */
package app.movies.serializer;

public final class NewMovieDtoCompanion {
    public final oc.b_2 serializer() {
        return NewMovieDtoSerializer.INSTANCE;
    }
}
