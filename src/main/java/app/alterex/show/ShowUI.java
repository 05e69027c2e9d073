/*
 * One row of the show list, already formatted for display, with value-based equals, hashCode and
 * toString.
 */
package app.alterex.show;

import kotlin.jvm.internal.Intrinsics;

public final class ShowUI {
    // заголовок
    public final String title;
    // строка даты
    public final String date;
    // тег возраста ("18+", "16+" или "")
    public final String ageTag;
    // качество, например: "HD"
    public final String quality;
    // в избранном
    public final boolean isFavorite;
    // ID фильма
    public final String movieId;
    // признак выбора
    public final boolean isSelected;

    /**
     * Only date and movieId are checked for null. toUiState supplies "" for a missing title, date,
     * age tag or id, and always passes "HD" as the quality.
     */
    public ShowUI(String title, String date, String ageTag, String quality, boolean isFavorite, String movieId, boolean isSelected) {
        Intrinsics.checkNotNullParameter(date, "date");
        Intrinsics.checkNotNullParameter(movieId, "movieId");
        this.title = title;
        this.date = date;
        this.ageTag = ageTag;
        this.quality = quality;
        this.isFavorite = isFavorite;
        this.movieId = movieId;
        this.isSelected = isSelected;
    }

    @Override
    public final boolean equals(Object o1) {
        if (this == o1) return true;
        // Booleans are compared directly, and strings with Intrinsics.areEqual, which accepts
        // nulls.
        if (!(o1 instanceof ShowUI other)) return false;
        if (!Intrinsics.areEqual(title, other.title)) return false;
        if (!Intrinsics.areEqual(date, other.date)) return false;
        if (!Intrinsics.areEqual(ageTag, other.ageTag)) return false;
        if (!Intrinsics.areEqual(quality, other.quality)) return false;
        if (isFavorite != other.isFavorite) return false;
        if (!Intrinsics.areEqual(movieId, other.movieId)) return false;
        return isSelected == other.isSelected;
    }

    @Override
    public final int hashCode() {
        // Also calls hashCode on title, ageTag and quality, so those must be non-null; toUiState
        // never gives null for any of them.
        int result = title.hashCode();
        result = 31 * result + date.hashCode();
        result = 31 * result + ageTag.hashCode();
        result = 31 * result + quality.hashCode();
        result = 31 * result + (isFavorite ? 1 : 0);
        result = 31 * result + movieId.hashCode();
        result = 31 * result + (isSelected ? 1 : 0);
        return result;
    }

    @Override
    public final String toString() {
        return "ShowUI(title=" + title + ", date=" + date + ", ageTag=" + ageTag + ", quality=" + quality + ", isFavorite=" + isFavorite + ", movieId=" + movieId + ", isSelected=" + isSelected + ")";
    }
}
