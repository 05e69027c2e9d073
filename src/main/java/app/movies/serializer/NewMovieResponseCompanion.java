/*
 * Returns the single shared NewMovieResponseSerializer instance for NewMovieResponse.
 */
package app.movies.serializer;

public final class NewMovieResponseCompanion {
    public final oc.b_2 serializer() {
        return NewMovieResponseSerializer.INSTANCE;
    }
}
