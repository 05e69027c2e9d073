package tv

import channel.model.TvChannelsOrderedDto
import com.ixvoro.iptv.framework.data.enums.TvSortType
import com.ixvoro.iptv.framework.domain.model.dto.tv.channel.TvShowDTO
import com.ixvoro.iptv.framework.domain.model.dto.tv.genre.GetTVGenreListResponse
import entity.TvChannelKey
import tvcache.FavouriteChannelEntry

/**
 * TV channels of the user (from the channel cache), their EPG and the favourite channels.
 */
interface TvRepository {
    /** Channels of a genre (0 = all) in the given order; FAVOURITES gives the favourites of all genres. */
    suspend fun getSortedOrderedList(genreId: Int, sortType: TvSortType): List<TvChannelsOrderedDto>

    /** The full EPG of a channel, sorted by start. */
    suspend fun getAllTvShowsForChannel(index: Int): List<TvShowDTO>

    suspend fun getEpgForPlayingChannel(channelId: Int): EpgPlayingInfo?

    suspend fun isCurrentChannelFavourite(channelId: Int): Boolean

    /** isFavourite is the state before the toggle. */
    suspend fun toggleFavouriteChannel(channel: FavouriteChannelEntry, isFavourite: Boolean)

    suspend fun getFavouritesChannelIds(): List<Int>

    /** The cached channel with this id as the player shows it, or null. */
    suspend fun getTvChannel(channelId: Int): TvChannel?

    /** The programmes of one local day of a channel: dayOffset 0 = today, -1 = yesterday. */
    suspend fun getDayEpg(channelId: Int, dayOffset: Int): List<TvShowDTO>

    /** Genres of the cached channels with their channel counts, after "all channels" (id 0). */
    suspend fun getGenres(): GetTVGenreListResponse

    /** Sets the favourite flag as toggleFavouriteChannel does: isFavourite is the state before. */
    suspend fun updateTvChannelFavourite(key: TvChannelKey, isFavourite: Boolean)

    /**
     * The channel after the one with this order number in the genre's list in the given order,
     * wrapping from the last to the first; null when the list is empty.
     */
    suspend fun nextChannelByOrder(genreId: Int, orderNumber: Int, sortType: TvSortType): TvChannelsOrderedDto?

    /** As nextChannelByOrder, the channel before, wrapping from the first to the last. */
    suspend fun previousChannelByOrder(genreId: Int, orderNumber: Int, sortType: TvSortType): TvChannelsOrderedDto?

    /** The cached channel with this display number, or null. */
    suspend fun switchToChannelNumber(channelNumber: Int): TvChannelsOrderedDto?
}
