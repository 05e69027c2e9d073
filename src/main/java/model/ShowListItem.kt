package model

/**
 * One VOD item of a catalogue page as the list shows it. date is the added date (epoch seconds),
 * duration is in minutes, genres the genre titles joined with ", ".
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
    @JvmField val isFavorite: Boolean,
)
