package e4

import com.ixvoro.iptv.framework.data.enums.TvSortType

/**
 * Events the live channel browser sends to its view model.
 */
sealed interface TvSelectEvent

/** Sort or filter the channel list; FAVOURITES toggles the favourites filter. */
data class SortEvent(val sortType: TvSortType) : TvSelectEvent

/** Select the next channel of the list, wrapping at the end. */
data object NextChannelEvent : TvSelectEvent

/** Select the previous channel of the list, wrapping at the start. */
data object PreviousChannelEvent : TvSelectEvent

/** Filter the shown channels by title or number; an empty query reloads the list. */
data class SearchEvent(val query: String) : TvSelectEvent
