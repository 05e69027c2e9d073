/*
 * Fetches movie pages from the start API through ApiClient, caches category and per-movie lookup
 * data, and converts results into the paged Alterex DTOs. getMovies is the only method that makes
 * the network call, and every other loader here calls it. getMoviesByGenre, getMoviesCompatible
 * and searchMovies then reshape the page in mapMoviesPage, which gives each movie an Int key made
 * by hashing its string ID. That key indexes two caches, holding the original ID and the rewritten
 * stream URL, which originalMovieId and cachedStreamUrl read back. Those lookups therefore return
 * null until a list containing the movie has been mapped. Category titles and slugs are cached
 * from the first response that carries them, getMoviesByGenre needs them to turn a genre name into
 * a filter, and reset empties all four caches.
 */
package com.ixvoro.iptv.framework.data.repository.alterex_start

import com.ixvoro.iptv.framework.domain.model.dto.common.GenreDTO
import com.ixvoro.iptv.framework.domain.model.dto.new_api.start.StartCategoryDTO
import com.ixvoro.iptv.framework.domain.model.dto.new_api.start.StartMovieResponse
import com.ixvoro.iptv.framework.domain.model.dto.tv.genre.GetTVGenreListResponse
import com.ixvoro.iptv.framework.domain.model.dto.alterex.select.AlterexShowDTO_Num2
import com.ixvoro.iptv.framework.domain.model.dto.alterex.select.AlterexShowMetaDTO
import com.ixvoro.iptv.framework.domain.model.dto.alterex.select.all.GetAlterexShowListAllResponse
import com.ixvoro.iptv.framework.domain.model.dto.alterex.select.all.AlterexShowListAllLinksDTO
import com.ixvoro.iptv.framework.domain.model.dto.alterex.select.by_genre.GetAlterexShowListByGenreResponse
import com.ixvoro.iptv.framework.util.network.ApiClient

import settings.AuthTokenSource

import com.ixvoro.iptv.framework.domain.model.dto.tv.genre.GenreListMetaDTO
import com.ixvoro.iptv.framework.util.network.BackendOverride


import logging.AppLogger

/**
 * Implementation of StartVideotekaRepository
 */
class StartAlterexRepositoryImpl(
    private val tokenProvider: AuthTokenSource
) : StartAlterexRepository {

    companion object {
        /**
         * Used only when no categories can be obtained: getGenres returns the whole list on an
         * exception, and returns it without the "Все" entry when the API supplied no categories.
         */
        private val defaultGenres = listOf(
            GenreDTO(1, "Все", 0),
            GenreDTO(2, "Боевик", 0),
            GenreDTO(3, "Комедия", 0),
            GenreDTO(4, "Драма", 0),
            GenreDTO(5, "Триллер", 0),
            GenreDTO(6, "Фантастика", 0),
            GenreDTO(7, "Ужасы", 0),
            GenreDTO(8, "Мелодрама", 0),
            GenreDTO(9, "Детектив", 0),
            GenreDTO(10, "Мультфильм", 0)
        )
    }

    // Cache: Store mapping of int hash to String ID for movie IDs
    private val movieIdsByHash = mutableMapOf<Int, String>()

    // Cache: Store mapping of movie hash to stream URL (converted to the auth host)
    private val streamUrlsByHash = mutableMapOf<Int, String>()

    // Cache: Store start categories
    private var categories: List<StartCategoryDTO> = emptyList()

    // Cache: Store category title to slug mapping for filtering
    private val categorySlugsByTitle = mutableMapOf<String, String>()

    /**
     * Seconds since the epoch, truncated to Int, used for servertime and for the added stamp on
     * each mapped movie, so a movie carries the time it was mapped and not a value from the API.
     */
    private val currentTimestamp: Int
        get() = (System.currentTimeMillis() / 1000).toInt()

    // Builds the authorized stream URL for a movie ID
    override fun buildStreamUrl(movieId: String): String {
        // The token is read on every call, so a refreshed token applies at once, and the result
        // passes through BackendOverride.url as the mapped stream URLs do.
        return BackendOverride.url("https://auth.streams.example/start_stream/token=" + tokenProvider.getToken() + "&id=" + movieId)
    }

    /**
     * After this, cachedStreamUrl and originalMovieId return null until a list is loaded again,
     * and the next getMovies response that carries categories refills the category caches.
     */
    override fun reset() {
        movieIdsByHash.clear()
        streamUrlsByHash.clear()
        categorySlugsByTitle.clear()
        categories = emptyList()
    }

    /**
     * listId is the hashed key carried as the id of each mapped movie; null when that movie has
     * not been mapped since the last reset or had no stream URL.
     */
    override fun cachedStreamUrl(listId: Int): String? = streamUrlsByHash[listId]

    /**
     * Reverses the hashing in mapMoviesPage, turning the Int id shown in lists back into the
     * string ID the API uses.
     */
    override fun originalMovieId(listId: Int): String? = movieIdsByHash[listId]

    /**
     * Used by getMoviesCompatible and searchMovies when an exception escapes: a single empty page,
     * last_page 1, no prev or next link and total 0.
     */
    private fun emptyMoviesResponse(): GetAlterexShowListAllResponse {
        val links = AlterexShowListAllLinksDTO(
            first = "?page=1",
            last = "?page=1",
            prev = null,
            next = null
        )
        val meta = AlterexShowMetaDTO(
            servertime = currentTimestamp,
            current_page = 1,
            from = 0,
            last_page = 1,
            links = emptyList(),
            path = "",
            per_page = 20,
            to = 0,
            total = 0
        )
        return GetAlterexShowListAllResponse(
            data = emptyList(),
            links = links,
            meta = meta
        )
    }

    /**
     * Page and perPage must be the values that were requested, because the paging meta is computed
     * from them and not read from the response; the per-movie caches are filled as a side effect.
     */
    private fun mapMoviesPage(
        response: StartMovieResponse,
        page: Int,
        perPage: Int
    ): GetAlterexShowListAllResponse {
        val movies = response.movies.map { movie ->
            val year = movie.year.toIntOrNull() ?: 0
            // Duration is read as milliseconds, so "5400000" gives 90 minutes, and a missing or
            // non-numeric value gives 0.
            val runtimeMillis = movie.duration?.toLongOrNull()
            val durationMin = runtimeMillis?.let { (it / 60_000L).toInt() } ?: 0
            val rating = movie.rating?.toDoubleOrNull() ?: 0.0
            // Only a rating containing the substring "18+" marks a movie adult; other ratings and
            // a null rating give 0.
            val adult = if (movie.ageRating?.contains("18+") == true) 1 else 0
            val country = movie.countries.firstOrNull()?.title.orEmpty()
            val genreName = movie.genres.firstOrNull()?.title.orEmpty()
            // String.hashCode supplies the Int id the list DTO needs, and two IDs with the same
            // hash share one key.
            val hashId = movie.id.hashCode()

            // First write wins here, so a movie mapped again, or a colliding ID, leaves the
            // existing entry in place.
            if (!movieIdsByHash.containsKey(hashId)) {
                movieIdsByHash[hashId] = movie.id
            }

            // The stream host is switched to the auth host and the URL then passes through
            // BackendOverride.url; a movie without a stream URL gets a null streamUrl and no cache
            // entry.
            val convertedUrl = movie.streamUrl
                ?.replace("m3u.streams.example", "auth.streams.example")?.let { BackendOverride.url(it) }
            if (!streamUrlsByHash.containsKey(hashId) && convertedUrl != null) {
                streamUrlsByHash[hashId] = convertedUrl
            }

            AlterexShowDTO_Num2(
                id = hashId,
                name = movie.title,
                added = currentTimestamp,
                poster = movie.poster,
                time = durationMin,
                year = year,
                rating = rating,
                country = country,
                age = movie.ageRating ?: "0+",
                adult = adult,
                ratingMPA = "",
                genres = movie.genres.map { genre ->
                    GenreDTO(
                        id = genre.title.hashCode(),
                        title = genre.title,
                        count = 0
                    )
                },
                director = "",
                category = genreName,
                streamUrl = convertedUrl,
                originalId = movie.id
            )
        }

        // A full page is taken to mean more may follow. For example, page 2 with perPage 20 and 20
        // movies gives total 2*20+20 = 60 and lastPage 3, while page 3 with 7 movies gives total
        // 40+7 = 47 and lastPage 3. An exactly full final page still advertises one more page.
        val hasMore = movies.size >= perPage
        val estimatedTotal = if (hasMore) page * perPage + perPage else (page - 1) * perPage + movies.size
        val lastPage = if (hasMore) page + 1 else page
        AppLogger.log("START Repository: Page $page has ${movies.size} movies, hasMore=$hasMore, totalPages=$lastPage")

        val links = AlterexShowListAllLinksDTO(
            first = "?page=1",
            last = "?page=$lastPage",
            next = if (hasMore) "?page=${page + 1}" else null,
            prev = if (page > 1) "?page=${page - 1}" else null
        )

        // From and to are 1-based item positions, so page 3 with perPage 20 and 7 movies gives
        // from 41 and to 47, and an empty page 3 gives from 41 and to 40.
        val meta = AlterexShowMetaDTO(
            servertime = currentTimestamp,
            current_page = page,
            from = (page - 1) * perPage + 1,
            last_page = lastPage,
            links = emptyList(),
            path = "",
            per_page = perPage,
            to = (page - 1) * perPage + movies.size,
            total = estimatedTotal
        )

        return GetAlterexShowListAllResponse(
            data = movies,
            links = links,
            meta = meta
        )
    }

    /**
     * Null arguments are passed through to getStartMovies, and safeContent becomes 1 only when it
     * is true. Any Exception is turned into a StartMovieResponse with success false and the
     * message instead of propagating.
     */
    override suspend fun getMovies(
        category: String?,
        year: Int?,
        rating: Double?,
        safeContent: Boolean?,
        sortBy: String?,
        perPage: Int?,
        page: Int?
    ): StartMovieResponse {
        return try {
            AppLogger.log("START Repository: getMovies - category=$category, year=$year, page=$page")

            val response = ApiClient._startRetrofitAPI.getStartMovies(
                tokenProvider.getToken(),
                category,
                year,
                rating,
                if (safeContent == true) 1 else null,
                sortBy,
                perPage,
                page
            )

            // Cache categories from the response once.
            if (categories.isEmpty() && response.categories.isNotEmpty()) {
                // The cache is filled only while it is empty, so later responses don't replace it
                // until reset; getMoviesByGenre uses the title-to-slug map as its filter source.
                categories = response.categories
                response.categories.forEach { cat ->
                    categorySlugsByTitle[cat.title] = cat.slug
                    AppLogger.log("START Repository: Cached category: '${cat.title}' -> '${cat.slug}'")
                }
                AppLogger.log("START Repository: Cached ${categorySlugsByTitle.size} category slugs")
            }

            response
        } catch (e: Exception) {
            AppLogger.log("START Repository: getMovies ERROR - ${e.message}")
            StartMovieResponse(
                success = false,
                error = e.message
            )
        }
    }

    /**
     * Genre ids are positions, 1 upward in response order, and not API ids, so getMoviesByGenre
     * matches on genreName rather than on the id.
     */
    override suspend fun getGenres(): GetTVGenreListResponse {
        return try {
            // Categories come with the movie response; request a single movie to get them.
            val firstPage = getMovies(
                perPage = 1,
                page = 1
            )

            val mappedGenres = when {
                categories.isNotEmpty() -> categories.mapIndexed { index, category ->
                    GenreDTO(
                        id = index + 1,
                        title = category.title,
                        count = 0
                    )
                }

                firstPage.categories.isNotEmpty() -> {
                    firstPage.categories.forEach { category ->
                        categorySlugsByTitle[category.title] = category.slug
                    }
                    firstPage.categories.mapIndexed { index, category ->
                        GenreDTO(
                            id = index + 1,
                            title = category.title,
                            count = 0
                        )
                    }
                }

                else -> defaultGenres.filterNot { it.name == "Все" }
            }

            AppLogger.log("START Repository: getGenres - returning ${mappedGenres.size} categories")

            GetTVGenreListResponse(
                data = mappedGenres,
                meta = GenreListMetaDTO(
                    mappedGenres.size,
                    mappedGenres.size,
                    System.currentTimeMillis() / 1000
                )
            )
        } catch (e: Exception) {
            AppLogger.log("START Repository: getGenres ERROR - ${e.message}")

            // On an exception the full default list, including "Все", is returned, and both meta
            // counts are 10 to match its length.
            val fallback = defaultGenres
            GetTVGenreListResponse(
                data = fallback,
                meta = GenreListMetaDTO(
                    10,
                    10,
                    System.currentTimeMillis() / 1000
                )
            )
        }
    }

    /**
     * genreId matters only when it is 0, which turns filtering off. Otherwise the filter comes
     * from genreName through the cached slugs, so those must have been loaded by an earlier
     * getMovies or getGenres call, or the request goes out unfiltered.
     */
    override suspend fun getMoviesByGenre(
        genreId: Int,
        perPage: Int?,
        page: Int?,
        genreName: String?
    ): GetAlterexShowListByGenreResponse {
        return try {
            AppLogger.log("START Repository: getMoviesByGenre - genreId=$genreId, genreName=$genreName, page=$page")

            // Resolve the category slug by exact title, then by a title containing the genre name.
            val resolvedCategory = when {
                // A null category sends no filter and returns unfiltered movies, and a genre name
                // with no matching title ends up in the same case.
                genreId == 0 -> null
                genreName.isNullOrEmpty() -> null
                genreName.contains("все", ignoreCase = true) -> null
                else -> {
                    // The exact title is tried first, then the first cached title that contains
                    // the name, ignoring case. The map keeps insertion order, so among several
                    // matches the one that arrived first in the response wins.
                    val slug = categorySlugsByTitle[genreName]
                        ?: categorySlugsByTitle.entries.find { it.key.contains(genreName, ignoreCase = true) }?.value
                    AppLogger.log("START Repository: Genre '$genreName' -> slug '$slug'")
                    slug
                }
            }

            // Defaults of 20 per page and page 1 are applied here so the request and the paging
            // meta use the same values.
            val safePerPage = perPage ?: 20
            val safePage = page ?: 1

            val response = getMovies(
                category = resolvedCategory,
                perPage = safePerPage,
                page = safePage
            )

            // Cache stream URLs and movie IDs
            response.movies.forEach { movie ->
                val hashId = movie.id.hashCode()
                // Unlike mapMoviesPage, this loop overwrites existing entries, so on a hash
                // collision the latest movie wins, and mapMoviesPage then finds the keys present
                // and leaves them alone.
                movieIdsByHash[hashId] = movie.id
                val convertedUrl = movie.streamUrl?.replace("m3u.streams.example", "auth.streams.example")?.let { BackendOverride.url(it) }
                if (convertedUrl != null) {
                    streamUrlsByHash[hashId] = convertedUrl
                }
            }
            AppLogger.log("START Repository: Cached ${streamUrlsByHash.size} stream URLs, got ${response.movies.size} movies for category '$resolvedCategory'")

            val allResponse = mapMoviesPage(
                response = response,
                page = safePage,
                perPage = safePerPage
            )

            // The links built by mapMoviesPage are dropped, because this response type carries
            // only data and meta, and the meta is copied field by field.
            GetAlterexShowListByGenreResponse(
                data = allResponse.data,
                meta = AlterexShowMetaDTO(
                    servertime = allResponse.meta.servertime,
                    current_page = allResponse.meta.current_page,
                    from = allResponse.meta.from,
                    last_page = allResponse.meta.last_page,
                    links = allResponse.meta.links,
                    path = allResponse.meta.path,
                    per_page = allResponse.meta.per_page,
                    to = allResponse.meta.to,
                    total = allResponse.meta.total
                )
            )
        } catch (e: Exception) {
            AppLogger.log("START Repository: getMoviesByGenre ERROR - ${e.message}")
            // Same empty-page meta as emptyMoviesResponse, without the links object.
            GetAlterexShowListByGenreResponse(
                data = emptyList(),
                meta = AlterexShowMetaDTO(
                    servertime = currentTimestamp,
                    current_page = 1,
                    from = 0,
                    last_page = 1,
                    links = emptyList(),
                    path = "",
                    per_page = 20,
                    to = 0,
                    total = 0
                )
            )
        }
    }

    /**
     * Null paging values are sent to the API as null, while the paging meta is computed with page
     * 1 and 20 per page.
     */
    override suspend fun getMoviesCompatible(
        perPage: Int?,
        page: Int?
    ): GetAlterexShowListAllResponse {
        return try {
            val response = getMovies(
                perPage = perPage,
                page = page
            )
            mapMoviesPage(
                response = response,
                page = page ?: 1,
                perPage = perPage ?: 20
            )
        } catch (e: Exception) {
            AppLogger.log("START Repository: getMoviesCompatible ERROR - ${e.message}")
            emptyMoviesResponse()
        }
    }

    /**
     * The results go through mapMoviesPage like getMoviesCompatible, so found movies also become
     * available to cachedStreamUrl and originalMovieId.
     */
    override suspend fun searchMovies(
        query: String,
        perPage: Int?,
        page: Int?
    ): GetAlterexShowListAllResponse {
        return try {
            val response = getMovies(
                sortBy = query,
                perPage = perPage,
                page = page
            )
            mapMoviesPage(
                response = response,
                page = page ?: 1,
                perPage = perPage ?: 20
            )
        } catch (e: Exception) {
            AppLogger.log("START Repository: searchMovies ERROR - ${e.message}")
            emptyMoviesResponse()
        }
    }

}
