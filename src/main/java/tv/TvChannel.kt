package tv

/**
 * The channel the live player plays: id, number in the list, name, stream URL, archive URL
 * template (null without archive), adult flag and favourite flag.
 */
data class TvChannel(
    val id: Int,
    val number: Int,
    val name: String,
    val url: String,
    val archiveUrl: String?,
    val isAdult: Boolean,
    val isFavourite: Boolean
)
