package model

/**
 * A show as the library list keeps it. genres is already joined into one text; date is the
 * "added" time in epoch seconds.
 */
data class ShowListItem(
    @JvmField val id: Int?,
    @JvmField val title: String?,
    @JvmField val date: Int?,
    @JvmField val poster: String?,
    @JvmField val rating: Double?,
    @JvmField val ageTag: String?,
    @JvmField val genres: String?,
    @JvmField val country: String?,
    @JvmField val authors: String?,
    @JvmField val year: Int?,
    @JvmField val duration: Int?,
    @JvmField val ratingMpa: String?,
    @JvmField val isAdult: Int?,
    @JvmField val isFavorite: Boolean
)
