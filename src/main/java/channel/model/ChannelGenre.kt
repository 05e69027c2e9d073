package channel.model

/**
 * A genre (category) a channel belongs to; count is the number of channels in it.
 */
data class ChannelGenre(
    val id: Int,
    val title: String,
    val count: Int,
) {
    val name: String get() = title
}
