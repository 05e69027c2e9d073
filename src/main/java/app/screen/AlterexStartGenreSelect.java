/*
 * A navigation target that opens the START catalogue at one genre, carrying its numeric id and
 * display name. Equality, hash and text are all built from those two fields, so two selections of
 * the same genre compare and hash alike.
 */
package app.screen;

import kotlin.jvm.internal.Intrinsics;

/**
 * Opens the START catalogue at one genre.
 */
public final class AlterexStartGenreSelect extends NavigationState {
    public final int genreId;
    public final String genreName;

    public AlterexStartGenreSelect(String genreName, int genreId) {
        // A null name fails here with an exception instead of being stored.
        Intrinsics.checkNotNullParameter(genreName, "genreName");
        this.genreId = genreId;
        this.genreName = genreName;
    }

    @Override
    public final boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        // The instanceof test also rejects null.
        if (!(other instanceof AlterexStartGenreSelect)) {
            return false;
        }
        AlterexStartGenreSelect that = (AlterexStartGenreSelect) other;
        return genreId == that.genreId && Intrinsics.areEqual(genreName, that.genreName);
    }

    @Override
    public final int hashCode() {
        // For example, genreId 2 adds 62 to the name's hash.
        return genreName.hashCode() + Integer.hashCode(genreId) * 31;
    }

    @Override
    public final String toString() {
        return "AlterexStartGenreSelect(genreName=" + genreName + ", genreId=" + genreId + ")";
    }
}
