package cache

import channel.model.ChannelData
import channel.model.TvChannelsOrderedDto

/**
 * The ordered channel list of the logged-in user, kept in memory. It is filled from the login
 * answer or from the Room channel cache, and read by the TV repository.
 */
object ChannelMemoryCache {
    @Volatile
    var channels: List<TvChannelsOrderedDto> = emptyList()
        private set

    fun put(list: List<TvChannelsOrderedDto>) {
        channels = list.toList()
    }

    /** The channel with this id, or null. */
    fun get(channelId: Int): ChannelData? = channels.firstOrNull { it.entity.id == channelId }?.entity

    fun isEmpty(): Boolean = channels.isEmpty()

    fun clear() {
        channels = emptyList()
    }
}
