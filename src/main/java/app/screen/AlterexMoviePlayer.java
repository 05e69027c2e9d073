/*
 * Immutable navigation state that carries a movie DTO and the URL to play it. It extends
 * NavigationState, so it can be used wherever a navigation state is expected. Equality, hashing
 * and the text form are all built from these two fields.
 */
package app.screen;

import kotlin.jvm.internal.Intrinsics;

import com.ixvoro.iptv.framework.domain.model.dto.alterex.AlterexShowDTO_Num1;

public final class AlterexMoviePlayer extends NavigationState {

    public final AlterexShowDTO_Num1 movie;
    public final String movieUrl;

    /**
     * Both arguments throw when null, which is why hashCode can call hashCode on each field
     * without a null check.
     */
    public AlterexMoviePlayer(AlterexShowDTO_Num1 movie, String movieUrl) {
        Intrinsics.checkNotNullParameter(movie, "movie");
        Intrinsics.checkNotNullParameter(movieUrl, "movieUrl");
        this.movie = movie;
        this.movieUrl = movieUrl;
    }

    @Override
    public final boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof AlterexMoviePlayer)) {
            return false;
        }
        AlterexMoviePlayer that = (AlterexMoviePlayer) other;
        if (!Intrinsics.areEqual(this.movie, that.movie)) {
            return false;
        }
        if (!Intrinsics.areEqual(this.movieUrl, that.movieUrl)) {
            return false;
        }
        return true;
    }

    @Override
    public final int hashCode() {
        // Example: a movieUrl of "ab" has hash 97 * 31 + 98 = 3105, so the result is
        // movie.hashCode() * 31 + 3105.
        int hash = this.movie.hashCode() * 31;
        return this.movieUrl.hashCode() + hash;
    }

    @Override
    public final String toString() {
        return new StringBuilder().append("AlterexMoviePlayer(movie=").append(this.movie).append(", movieUrl=").append(this.movieUrl).append(")").toString();
    }

}
