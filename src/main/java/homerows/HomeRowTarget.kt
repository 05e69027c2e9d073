package homerows

import com.ixvoro.iptv.framework.data.enums.TvSortType

/**
 * Where a channel opened from a home row is saved: the home rows list all channels (genre 0)
 * in the row's own [sortType].
 */
data class HomeRowTarget(val sortType: TvSortType) {
    val genreId: Int get() = 0
}
