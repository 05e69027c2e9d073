package tv

/**
 * The channel the player shows: id, display number, name, stream URL, catch-up URL template
 * (null without archive), adult and favourite flags.
 */
data class TvChannel(
    val id: Int,
    val number: Int,
    val name: String,
    val url: String,
    val archiveUrl: String?,
    val isAdult: Boolean,
    val isFavourite: Boolean,
) {
    val title: String get() = name
}
