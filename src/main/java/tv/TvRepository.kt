package tv

import channel.model.ChannelData
import channel.model.TvChannelsOrderedDto
import com.ixvoro.iptv.framework.data.enums.TvSortType
import com.ixvoro.iptv.framework.domain.model.dto.tv.channel.TvShowDTO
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

    /** The cached channel with this id, or null. */
    suspend fun getTvChannel(channelId: Int): ChannelData?

    /** The programmes of one local day of a channel: dayOffset 0 = today, -1 = yesterday. */
    suspend fun getDayEpg(channelId: Int, dayOffset: Int): List<TvShowDTO>
}
