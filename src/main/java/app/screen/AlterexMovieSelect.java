/*
 * Navigation state that names a genre by id and name, with value equality over both fields, so two
 * selections of the same genre compare equal.
 */
package app.screen;

import kotlin.jvm.internal.Intrinsics;

public final class AlterexMovieSelect extends NavigationState {

    public final int genreId;
    public final String genreName;

    /**
     * The name comes first and the id second, the reverse of the field order. Only genreName is
     * null-checked, since genreId is a primitive.
     */
    public AlterexMovieSelect(String genreName, int genreId) {
        Intrinsics.checkNotNullParameter(genreName, "genreName");
        this.genreId = genreId;
        this.genreName = genreName;
    }

    @Override
    public final boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof AlterexMovieSelect)) {
            return false;
        }
        AlterexMovieSelect that = (AlterexMovieSelect) other;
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
        // Example: genreId 5 and genreName "A" (hash 65) give 5 * 31 + 65 = 220.
        int hash = Integer.hashCode(this.genreId) * 31;
        return this.genreName.hashCode() + hash;
    }

    @Override
    public final String toString() {
        return "AlterexMovieSelect(genreId=" + this.genreId + ", genreName=" + this.genreName + ")";
    }

}
