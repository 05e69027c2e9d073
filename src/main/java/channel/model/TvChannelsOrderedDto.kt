package channel.model

/**
 * Pairs a ChannelData with its place in an ordered channel list. Equality needs both the number
 * and the entity to match.
 */
data class TvChannelsOrderedDto(
    val orderNumber: Int,
    val entity: ChannelData,
) {
    /** The same channel under the names the other screens use. */
    val details: ChannelData get() = entity
    val info: ChannelData get() = entity
    val data: ChannelData get() = entity
    val channel: ChannelData get() = entity

    override fun toString(): String = "TvChannelsOrderedDTO(orderNumber=$orderNumber, entity=$entity)"
}
