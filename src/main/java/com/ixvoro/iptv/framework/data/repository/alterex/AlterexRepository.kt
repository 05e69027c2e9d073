package com.ixvoro.iptv.framework.data.repository.alterex

import com.ixvoro.iptv.framework.domain.model.dto.alterex.AlterexShowDTO_Num1
import com.ixvoro.iptv.framework.domain.model.dto.alterex.GetAlterexShowDetailsResponse
import com.ixvoro.iptv.framework.domain.model.dto.alterex.select.all.GetAlterexShowListAllResponse
import com.ixvoro.iptv.framework.domain.model.dto.tv.genre.GetTVGenreListResponse
import model.ShowListItem

/** A saved playback position of a VOD item (series: with season and episode). */
data class SavedPosition(val positionMs: Long, val seasonNumber: Int?, val episodeNumber: Int?)

/** The season and episode last played of a series. */
data class ActiveMovieLink(val seasonNumber: Int, val episodeNumber: Int)

/**
 * The VOD catalogue (vod/index.php) and what the app keeps of it locally: favourite items and
 * remembered ("memorized") playback positions.
 */
interface AlterexRepository {
    /** Genres of the catalogue (from the server's facets); id 0 = all. */
    suspend fun getGenres(): GetTVGenreListResponse

    /**
     * One catalogue page: by title search, by genre (vodCategoryId) or all, in the given order.
     * The answer goes to onSuccess, a failure to onError.
     */
    suspend fun getShowList(
        page: Int,
        perPage: Int,
        searchTitle: String?,
        vodCategoryId: String?,
        sortBy: String,
        sortOrder: String,
        onError: (String) -> Unit,
        onSuccess: (GetAlterexShowListAllResponse?) -> Unit,
    )

    suspend fun getShowDetails(vodId: String): GetAlterexShowDetailsResponse

    suspend fun getMovieLinkDetails(
        vodId: String,
        onFailure: (String) -> Unit,
        onSuccess: (GetAlterexShowDetailsResponse?) -> Unit,
    )

    /** The season and episode last played of a series, or null. */
    suspend fun getActiveMovieLinkDetails(vodId: String): ActiveMovieLink?

    suspend fun getVodPlayUrl(streamId: String, episode: Int?): String

    suspend fun getFavouriteShows(): List<ShowListItem>

    suspend fun getMemorizedTimeShows(): List<ShowListItem>

    /** Adds an item of the last loaded pages to the favourites, or removes it. */
    suspend fun toggleFavorite(id: Int)

    suspend fun isFavourite(id: Int): Boolean

    suspend fun setFavourite(movie: AlterexShowDTO_Num1, isFavourite: Boolean)

    suspend fun isShowFavourite(id: Int): Boolean

    suspend fun setShowFavourite(show: AlterexShowDTO_Num1, isFavourite: Boolean)

    suspend fun savePosition(movie: AlterexShowDTO_Num1, positionMs: Long, seasonNumber: Int?, episodeNumber: Int?)

    suspend fun saveSeriesPosition(show: AlterexShowDTO_Num1, positionMs: Long, seasonNumber: Int, episodeNumber: Int)

    suspend fun getSavedPosition(id: String): SavedPosition?

    /** Forgets the items kept from loaded pages (portal restart). */
    fun reset()
}
