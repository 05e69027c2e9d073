/*
 * Navigation state that names a TV genre by id and name, with value equality over both fields.
 */
package app.screen;

import kotlin.jvm.internal.Intrinsics;

public final class TvGenreSelect extends NavigationState {

    public final int genreId;
    public final String genreName;

    /**
     * The name comes first and the id second, the reverse of the field order. A null name throws.
     */
    public TvGenreSelect(String genreName, int genreId) {
        Intrinsics.checkNotNullParameter(genreName, "genreName");
        this.genreId = genreId;
        this.genreName = genreName;
    }

    @Override
    public final boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof TvGenreSelect)) {
            return false;
        }
        TvGenreSelect that = (TvGenreSelect) other;
        if (this.genreId != that.genreId) {
            return false;
        }
        if (!Intrinsics.areEqual(this.genreName, that.genreName)) {
            return false;
        }
        return true;
    }

    @Override
    public final int hashCode() {
        // Example: genreId 3 and genreName "B" (hash 66) give 3 * 31 + 66 = 159.
        int hash = Integer.hashCode(this.genreId) * 31;
        return this.genreName.hashCode() + hash;
    }

    @Override
    public final String toString() {
        // The text form starts with "TV(" rather than the class name.
        return "TV(genreId=" + this.genreId + ", genreName=" + this.genreName + ")";
    }

}
