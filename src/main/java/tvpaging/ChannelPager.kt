package tvpaging

import channel.model.TvChannelsOrderedDto
import com.ixvoro.iptv.framework.data.enums.TvSortType
import tv.TvRepository

/** Reads a genre's whole channel list (genre 0 = all) in the given order. */
object ChannelPager {
    suspend fun fetch(repository: TvRepository, genreId: Int, sortType: TvSortType): List<TvChannelsOrderedDto> =
        repository.getSortedOrderedList(genreId, sortType)
}
