/*
 * Holds the text shown for the selected show's details, one string per attribute, with value-based
 * equals, hashCode and toString.
 */
package app.alterex.show;

import kotlin.jvm.internal.Intrinsics;

public final class MovieDescriptionUI {
    // рейтинг
    public final String rating;
    // тег возраста
    public final String ageTag;
    // рейтинг MPA
    public final String ratingMpa;
    // жанры
    public final String genres;
    // страна
    public final String country;
    // год
    public final String year;
    // продолжительность
    public final String duration;
    // авторы
    public final String authors;

    /**
     * Only year and duration are checked for null. toUiState passes "" for every missing
     * attribute, and the duration arrives with its minutes suffix already added.
     */
    public MovieDescriptionUI(String rating, String ageTag, String ratingMpa, String genres, String country, String year, String duration, String authors) {
        Intrinsics.checkNotNullParameter(year, "year");
        Intrinsics.checkNotNullParameter(duration, "duration");
        this.rating = rating;
        this.ageTag = ageTag;
        this.ratingMpa = ratingMpa;
        this.genres = genres;
        this.country = country;
        this.year = year;
        this.duration = duration;
        this.authors = authors;
    }

    @Override
    public final boolean equals(Object o1) {
        if (this == o1) return true;
        // Strings are compared with Intrinsics.areEqual, which treats two nulls as equal.
        if (!(o1 instanceof MovieDescriptionUI other)) return false;
        if (!Intrinsics.areEqual(rating, other.rating)) return false;
        if (!Intrinsics.areEqual(ageTag, other.ageTag)) return false;
        if (!Intrinsics.areEqual(ratingMpa, other.ratingMpa)) return false;
        if (!Intrinsics.areEqual(genres, other.genres)) return false;
        if (!Intrinsics.areEqual(country, other.country)) return false;
        if (!Intrinsics.areEqual(year, other.year)) return false;
        if (!Intrinsics.areEqual(duration, other.duration)) return false;
        return Intrinsics.areEqual(authors, other.authors);
    }

    @Override
    public final int hashCode() {
        // Calls hashCode on every field, so every field must be non-null here, which holds for the
        // values toUiState supplies.
        int result = rating.hashCode();
        result = 31 * result + ageTag.hashCode();
        result = 31 * result + ratingMpa.hashCode();
        result = 31 * result + genres.hashCode();
        result = 31 * result + country.hashCode();
        result = 31 * result + year.hashCode();
        result = 31 * result + duration.hashCode();
        result = 31 * result + authors.hashCode();
        return result;
    }

    @Override
    public final String toString() {
        return "MovieDescriptionUI(rating=" + rating + ", ageTag=" + ageTag + ", ratingMPA=" + ratingMpa + ", genres=" + genres + ", country=" + country + ", year=" + year + ", duration=" + duration + ", authors=" + authors + ")";
    }
}
