package com.ixvoro.iptv.framework.data.repository.alterex_start

import com.ixvoro.iptv.framework.domain.model.dto.alterex.select.all.GetAlterexShowListAllResponse
import com.ixvoro.iptv.framework.domain.model.dto.alterex.select.by_genre.GetAlterexShowListByGenreResponse
import com.ixvoro.iptv.framework.domain.model.dto.new_api.start.StartMovieResponse
import com.ixvoro.iptv.framework.domain.model.dto.tv.genre.GetTVGenreListResponse

/**
 * The START film catalogue (start_movie/token=…) and its streams (start_stream).
 */
interface StartAlterexRepository {
    suspend fun getMovies(
        category: String? = null,
        year: Int? = null,
        rating: Double? = null,
        safeContent: Boolean? = null,
        sortBy: String? = null,
        perPage: Int? = null,
        page: Int? = null,
    ): StartMovieResponse

    suspend fun getGenres(): GetTVGenreListResponse

    suspend fun getMoviesByGenre(genreId: Int, perPage: Int?, page: Int?, genreName: String?): GetAlterexShowListByGenreResponse

    suspend fun getMoviesCompatible(perPage: Int?, page: Int?): GetAlterexShowListAllResponse

    suspend fun searchMovies(query: String, perPage: Int?, page: Int?): GetAlterexShowListAllResponse

    /** The stream URL of a START film by its catalogue id. */
    fun buildStreamUrl(movieId: String): String

    /** The stream URL seen in a catalogue answer for the list id (hash of the film id), or null. */
    fun cachedStreamUrl(listId: Int): String?

    /** The START film id behind a list id, or null. */
    fun originalMovieId(listId: Int): String?

    /** Forgets the cached categories, film ids and stream URLs (portal restart). */
    fun reset()
}
