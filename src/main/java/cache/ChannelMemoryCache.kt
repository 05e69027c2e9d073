package cache

import channel.model.ChannelData
import channel.model.TvChannelsOrderedDto
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow

/**
 * The ordered channel list of the logged-in user, kept in memory. It is filled from the login
 * answer or from the Room channel cache, and read by the TV repository. version goes up on every
 * change; updates emits each new list.
 */
object ChannelMemoryCache {
    private val list = MutableStateFlow<List<TvChannelsOrderedDto>>(emptyList())
    private val _version = MutableStateFlow(0L)

    val channels: List<TvChannelsOrderedDto> get() = list.value

    val updates: StateFlow<List<TvChannelsOrderedDto>> = list.asStateFlow()

    val version: StateFlow<Long> = _version.asStateFlow()

    fun put(channels: List<TvChannelsOrderedDto>) {
        list.value = channels.toList()
        _version.value += 1
    }

    /** The channel with this id, or null. */
    fun get(channelId: Int): ChannelData? = list.value.firstOrNull { it.entity.id == channelId }?.entity

    fun isEmpty(): Boolean = list.value.isEmpty()

    fun clear() {
        list.value = emptyList()
        _version.value += 1
    }
}
