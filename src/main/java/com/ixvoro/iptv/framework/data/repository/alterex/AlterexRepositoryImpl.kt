/*
 * Adapts a video-on-demand backend reached through ApiClient to the AlterexRepository shape, and
 * keeps favourites and playback progress in the local database. Network results come back as
 * VodResponse or VodItemDTO and are mapped by mapVodResponse, mapVodListItem and mapVodItem into
 * the Alterex list and detail DTOs. Each mapped list item is also put into an in-memory cache by
 * id, which toggleFavorite needs before it can add a favourite. Favourite and progress rows hold a
 * JSON snapshot of the list item, so the stored lists are rebuilt from the database alone. reset
 * empties only that cache.
 */
package com.ixvoro.iptv.framework.data.repository.alterex

import com.ixvoro.iptv.framework.domain.model.dto.new_api.vod.VodItemDTO
import com.ixvoro.iptv.framework.domain.model.dto.alterex.GetAlterexShowDetailsResponse
import com.ixvoro.iptv.framework.domain.model.dto.alterex.details.AlterexShowDetailsDTO
import com.ixvoro.iptv.framework.domain.model.dto.alterex.select.AlterexShowMetaDTO
import com.ixvoro.iptv.framework.domain.model.dto.alterex.select.all.GetAlterexShowListAllResponse
import com.ixvoro.iptv.framework.domain.model.dto.alterex.select.by_genre.GetAlterexShowListByGenreResponse
import com.ixvoro.iptv.framework.util.network.ApiClient
import logging.AppLogger.logDebug
import logging.AppLogger.logEvent
import app.logging.loki.SimpleLogger
import com.ixvoro.iptv.framework.util.network.ApiClient.retryRequest
import com.ixvoro.iptv.framework.data.db.BestIPTvDb
import com.ixvoro.iptv.framework.domain.model.dto.alterex.AlterexShowDTO_Num1
import com.ixvoro.iptv.framework.domain.model.dto.alterex.details.AlterexEpisodeDetailsDTO
import com.ixvoro.iptv.framework.domain.model.dto.alterex.details.AlterexSeasonDetailsDTO
import com.ixvoro.iptv.framework.domain.model.dto.alterex.select.AlterexShowDTO_Num2
import com.ixvoro.iptv.framework.domain.model.dto.alterex.select.all.AlterexShowListAllLinksDTO
import com.ixvoro.iptv.framework.domain.model.dto.common.GenreDTO
import com.ixvoro.iptv.framework.domain.model.dto.new_api.vod.VodResponse
import com.ixvoro.iptv.framework.domain.model.dto.tv.genre.GenreListMetaDTO
import com.ixvoro.iptv.framework.domain.model.dto.tv.genre.GetTVGenreListResponse
import com.ixvoro.iptv.framework.util.network.BackendOverride
import dao.MovieEntry
import dao.ShowProgressEntry
import kotlinx.serialization.json.Json
import model.ShowListItem
import java.time.LocalDate
import java.time.LocalDateTime
import java.time.OffsetDateTime
import java.time.ZoneId
import java.util.Locale
import java.util.concurrent.ConcurrentHashMap
import kotlin.math.min

/**
 * All network calls go through the ApiClient Retrofit service; the database is used only through
 * its movies DAO.
 */
internal class AlterexRepositoryImpl(private val database: BestIPTvDb) : AlterexRepository {

    /**
     * Picks a playable URL in this order: the episode template for the requested episode, the
     * stream play_url, the template with episode 1 for a series, then a path built from stream.cmd
     * under the overridable base. For example, episode 3 with a template ending in
     * "{episode}.m3u8" gives a URL ending in "3.m3u8".
     */
    override suspend fun getVodPlayUrl(streamId: String, episode: Int?): String = retryRequest {
        client = playUrl@{
            try {
                // The third argument asks for episode data only when an episode was requested.
                val response = ApiClient._newRetrofitAPI.getVodItem("item", streamId, if (episode != null) "episodes" else null)
                val streamUrl = response.item.stream.play_url
                val episodeTemplate = response.item.stream.episode_url_template

                // Если указан конкретный эпизод и есть шаблон URL эпизода, используем его
                if (episode != null && !episodeTemplate.isNullOrEmpty()) {
                    return@playUrl episodeTemplate.replace("{episode}", episode.toString())
                }

                // Если есть play_url в stream, используем его
                if (!streamUrl.isNullOrEmpty()) {
                    return@playUrl streamUrl
                }

                // Для сериалов без play_url, используем первый доступный эпизод
                if (response.item.is_series && !episodeTemplate.isNullOrEmpty()) {
                    return@playUrl episodeTemplate.replace("{episode}", "1")
                }

                // Формируем URL из cmd
                val base = BackendOverride.url("http://vod.stream.example")
                val cmdPath = response.item.stream.cmd
                val fallbackUrl = if (episode != null) {
                    "$base$cmdPath/${episode}"
                } else if (response.item.is_series) {
                    // Для сериалов без указанного эпизода, используем первый эпизод
                    "$base$cmdPath/1"
                } else {
                    "$base$cmdPath"
                }

                fallbackUrl
            } catch (e: Exception) {
                // Fallback URL в случае ошибки
                val baseUrl = BackendOverride.url("https://example.com/play")
                "$baseUrl/$streamId${if (episode != null) "?episode=$episode" else ""}"
            }
        }
    }

    /**
     * Fetches one item, with full data when includeAll is true, and maps it with mapVodItem, which
     * also caches it as a list item.
     */
    suspend fun getVodItemDetails(videoId: String, includeAll: Boolean = true): GetAlterexShowDetailsResponse = retryRequest {
        client = {
            val startTime = System.currentTimeMillis()
            try {
                val response = ApiClient._newRetrofitAPI.getVodItem("item", videoId, if (includeAll) "all" else null)
                val endTime = System.currentTimeMillis()
                // Duration is wall-clock milliseconds from before the call until after the
                // response arrives, and it is logged with the item title.
                val requestDuration = endTime - startTime

                val result = mapVodItem(response.item)

                SimpleLogger.logVodRequest(requestDuration, response.item.title ?: "Unknown", true)

                result
            } catch (e: Exception) {
                val endTime = System.currentTimeMillis()
                val requestDuration = endTime - startTime
                val videoTitle = "Unknown"

                SimpleLogger.logVodRequest(requestDuration, videoTitle, false)

                // Заглушка с минимальными данными при ошибке запроса
                GetAlterexShowDetailsResponse(
                    AlterexShowDetailsDTO(
                        videoId.toIntOrNull() ?: 0,
                        "Movie $videoId",
                        "Movie $videoId",
                        "Movie details not available with new API",
                        "",
                        0,
                        "0+",
                        "",
                        2024,
                        "",
                        "",
                        0.0f,
                        "",
                        "",
                        0,
                        0,
                        1,
                        emptyList(),
                        emptyList(),
                        emptyList()
                    )
                )
            }
        }
    }

    /**
     * Lists items with server-side paging; title and category are sort inputs for buildQuery, not
     * filters.
     */
    suspend fun getVodList(title: String, category: String, page: Int?, pageSize: Int?): GetAlterexShowListAllResponse = retryRequest {
        client = {
            val startTime = System.currentTimeMillis()

            val response = ApiClient._newRetrofitAPI.searchVod(
                null, null, null, null, null,
                null,
                buildQuery(title, category),
                page,
                pageSize,
                null,
                1
            )
            val endTime = System.currentTimeMillis()
            val requestDuration = endTime - startTime

            val result = mapVodResponse(response)

            // Логирование успешного запроса
            SimpleLogger.logVodRequest(
                requestDuration, "VOD List", true
            )

            result
        }
    }

    /**
     * Genres 0 and 1 use server paging directly. Any other genre loads one page of 100 items,
     * filters it locally and pages the result here. genreName is not read in this body.
     */
    suspend fun getVodListByGenre(
        genreId: Int,
        genreName: String,
        title: String,
        category: String,
        page: Int?,
        pageSize: Int?
    ): GetAlterexShowListByGenreResponse = retryRequest {
        client = {
            logDebug("🔄 VOD Repository: getVodListByGenre - genreId=$genreId, genreName='$genreName', page=$page")

            // Для жанров 0 и 1 загружаем весь список без фильтрации
            val response: GetAlterexShowListAllResponse = if (genreId == 0 || genreId == 1) {
                logEvent("🔄 VOD Repository: Loading ALL movies (no filtering)", "/internal/message", "INTERNAL")
                val vodResponse = ApiClient._newRetrofitAPI.searchVod(
                    null, null, null, null, null,
                    null,
                    buildQuery(title, category),
                    page,
                    pageSize,
                    null,
                    1
                )
                logDebug("✅ VOD Repository: Got ${vodResponse.items.size} total items")
                mapVodResponse(vodResponse)
            } else {
                logEvent("🔄 VOD Repository: Loading ALL movies and filtering by cat_genre_ids", "/internal/message", "INTERNAL")
                // Page 1 with size 100 is requested no matter which page the caller asked for,
                // because paging is applied after filtering.
                val vodResponse = ApiClient._newRetrofitAPI.searchVod(
                    null, null, null, null, null,
                    null,
                    buildQuery(title, category),
                    1,
                    100,
                    null,
                    1
                )
                logDebug("✅ VOD Repository: Got ${vodResponse.items.size} total items to filter")

                // The facet list is searched by string id, so genreId 7 matches a facet whose id
                // is "7".
                val facetGenre = (vodResponse.facets?.genres ?: emptyList()).firstOrNull { it.id == genreId.toString() }
                logDebug("🔄 VOD Repository: Looking for facet genre with ID=$genreId, found: ${facetGenre?.title}")

                // Отбирает элементы, у которых есть хотя бы один из указанных cat_genre_ids
                fun filterByGenreIds(ids: List<Int>, tag: String, genreWord: String): List<VodItemDTO> =
                    vodResponse.items.filter { item ->
                        val matches = item.cat_genre_ids?.any { ids.contains(it) } == true
                        if (matches) {
                            logDebug("🎯 VOD Filter ($tag): '${item.title}' matches $genreWord (cat_genre_ids: ${item.cat_genre_ids})")
                        }
                        matches
                    }

                // Without a matching facet the result is empty, even if some items carry the
                // requested id.
                val filtered: List<VodItemDTO> = if (facetGenre != null) {
                    val exactMatches = vodResponse.items.filter { item ->
                        val matches = item.cat_genre_ids?.any { it.toString() == facetGenre.id } == true
                        if (matches) {
                            logDebug("🎯 VOD Filter (exact): '${item.title}' matches ID=${facetGenre.id} (cat_genre_ids: ${item.cat_genre_ids})")
                        }
                        matches
                    }
                    // The title fallback runs only when no item matches the facet id and the facet
                    // has a title. The title is lowercased with Locale.ROOT before being matched
                    // against the fixed Russian genre names.
                    if (exactMatches.isEmpty() && facetGenre.title.isNotEmpty()) {
                        logDebug("🔄 VOD Repository: No exact ID matches for '${facetGenre.title}', trying alternative matching...")
                        // Сопоставление по названию жанра, если точных совпадений по ID нет
                        when (facetGenre.title.lowercase(Locale.ROOT)) {
                            "детектив" -> filterByGenreIds(listOf(73, 84, 31), "detective", "детектив")
                            "триллер" -> filterByGenreIds(listOf(31, 33, 84), "thriller", "триллер")
                            "фантастика" -> filterByGenreIds(listOf(32, 30, 29), "sci-fi", "фантастика")
                            "комедия" -> filterByGenreIds(listOf(26, 102), "comedy", "комедия")
                            "мелодрама" -> filterByGenreIds(listOf(22, 80, 27), "melodrama", "мелодрама")
                            "фэнтези" -> filterByGenreIds(listOf(32, 29, 27), "fantasy", "фэнтези")
                            "драма" -> filterByGenreIds(listOf(22, 75, 77), "drama", "драма")
                            "ужасы" -> filterByGenreIds(listOf(33, 31), "horror", "ужасы")
                            "боевик" -> filterByGenreIds(listOf(20, 21, 30), "action", "боевик")
                            "военный" -> filterByGenreIds(listOf(21, 24, 22), "war", "военный")
                            else -> {
                                logDebug("⚠️ VOD Filter: No mapping defined for genre '${facetGenre.title}' - returning empty list")
                                emptyList()
                            }
                        }
                    } else {
                        exactMatches
                    }
                } else {
                    emptyList()
                }

                logDebug("🔄 VOD Repository: Filtered ${vodResponse.items.size} → ${filtered.size} items for genreId=$genreId")

                // Постраничная выдача отфильтрованного списка
                val perPage = pageSize ?: 10
                val offset = ((page ?: 1) - 1) * perPage
                val end = min(offset + perPage, filtered.size)
                val pageItems = if (offset < filtered.size) filtered.subList(offset, end) else emptyList()

                // The filtered page replaces the original items, and both total counts are set to
                // the filtered size, so mapVodResponse computes from, to and the links for the
                // filtered list.
                val pagedResponse = vodResponse.copy(
                    meta = vodResponse.meta.copy(total_items = filtered.size),
                    pagination = vodResponse.pagination.copy(
                        page ?: 1,
                        perPage,
                        (filtered.size + perPage - 1) / perPage,
                        filtered.size
                    ),
                    items = pageItems
                )
                logDebug("✅ VOD Repository: Paginated result - showing ${pageItems.size} items on page ${page ?: 1}")
                mapVodResponse(pagedResponse)
            }

            GetAlterexShowListByGenreResponse(
                response.data,
                AlterexShowMetaDTO(
                    response.meta.servertime,
                    response.meta.current_page,
                    response.meta.from,
                    response.meta.last_page,
                    response.meta.links,
                    response.meta.path,
                    response.meta.per_page,
                    response.meta.to,
                    response.meta.total
                )
            )
        }
    }

    /**
     * Title search with a fixed ascending title sort; unlike the other searches its last argument
     * is null.
     */
    suspend fun getVodListByName(title: String, page: Int?, pageSize: Int?): GetAlterexShowListAllResponse = retryRequest {
        client = {
            val response = ApiClient._newRetrofitAPI.searchVod(
                null, null, null, null, null,
                title,
                "title_asc",
                page,
                pageSize,
                null,
                null
            )
            mapVodResponse(response)
        }
    }

    /**
     * ignoreUnknownKeys lets stored payloads that contain fields the current DTO lacks still
     * decode.
     */
    private val json = Json { ignoreUnknownKeys = true }

    /** Items of the pages loaded so far by id, so a list row can be added to the favourites. */
    private val knownItems = ConcurrentHashMap<Int, AlterexShowDTO_Num2>()

    /** The sort parameter of vod/index.php: field and direction, e.g. "added_desc" or "title_asc". */
    private fun buildQuery(title: String, category: String): String {
        // For example, ("name", "desc") gives "title_desc", ("", "asc") gives "added_asc", and
        // ("rating", "") gives "rating_asc", because any category other than "desc" means
        // ascending.
        val field = when (title) {
            "name" -> "title"
            "" -> "added"
            else -> title
        }
        val direction = if (category == "desc") "desc" else "asc"
        return "${field}_$direction"
    }

    /**
     * Converts added_at to epoch seconds, trying a full timestamp with an offset first, then a
     * local date-time with a space in place of the T in the system zone, then just the first ten
     * characters as a date at the start of that day. Anything else gives 0.
     */
    private fun parseAdded(addedAt: String): Int {
        val zone = ZoneId.systemDefault()
        val seconds = runCatching { OffsetDateTime.parse(addedAt).toEpochSecond() }
            .recoverCatching { LocalDateTime.parse(addedAt.replace(' ', 'T')).atZone(zone).toEpochSecond() }
            .recoverCatching { LocalDate.parse(addedAt.take(10)).atStartOfDay(zone).toEpochSecond() }
            .getOrDefault(0L)
        return seconds.toInt()
    }

    /**
     * Rating takes the first rating source, then the second, then 0.0. Age falls back to "18+" for
     * adult items and to an empty string otherwise. Genre ids that are not numeric become 0.
     */
    private fun mapVodListItem(item: VodItemDTO): AlterexShowDTO_Num2 = AlterexShowDTO_Num2(
        id = item.id,
        name = item.title,
        added = parseAdded(item.added_at),
        poster = item.artwork.poster.orEmpty(),
        time = item.duration_min,
        year = item.year,
        rating = item.ratings?.kinopoisk?.rating ?: item.ratings?.imdb?.rating ?: 0.0,
        country = item.country,
        age = item.ratings?.age ?: if (item.flags.adult) "18+" else "",
        adult = if (item.flags.adult) 1 else 0,
        director = item.people?.director.orEmpty(),
        genres = item.genres?.map { GenreDTO(it.id.toIntOrNull() ?: 0, it.title, 0) },
        ratingMPA = item.ratings?.mpaa.orEmpty(),
        category = item.category_id.toString(),
        streamUrl = item.stream.play_url,
        originalId = item.id.toString()
    ).also { knownItems[it.id] = it }

    /**
     * Converts server paging into the Alterex meta and links. lastPage is at least 1, so an empty
     * result still reports one page.
     */
    private fun mapVodResponse(response: VodResponse): GetAlterexShowListAllResponse {
        val paging = response.pagination
        val page = paging.page
        val lastPage = maxOf(paging.pages, 1)
        // from and to are 1-based positions of the first and last item shown. For example, page 3
        // with per_page 20 and 5 items gives from 41 and to 45; an empty page gives 0 for both.
        val from = if (response.items.isEmpty()) 0 else (page - 1) * paging.per_page + 1
        return GetAlterexShowListAllResponse(
            data = response.items.map { mapVodListItem(it) },
            links = AlterexShowListAllLinksDTO(
                first = "?page=1",
                last = "?page=$lastPage",
                prev = if (page > 1) "?page=${page - 1}" else null,
                next = if (page < lastPage) "?page=${page + 1}" else null
            ),
            meta = AlterexShowMetaDTO(
                (System.currentTimeMillis() / 1000).toInt(),
                page,
                from,
                lastPage,
                emptyList(),
                "vod/index.php",
                paging.per_page,
                if (from == 0) 0 else from + response.items.size - 1,
                paging.total_items
            )
        )
    }

    /**
     * Builds the detail DTO from the list mapping plus the extra detail fields, so poster, age,
     * rating, adult flag and added time match the list row.
     */
    private fun mapVodItem(item: VodItemDTO): GetAlterexShowDetailsResponse {
        val listItem = mapVodListItem(item)
        // Without an explicit episode list, episodes are numbered 1 to episodes_count; for
        // example, a count of 4 gives [1, 2, 3, 4], and a missing count gives an empty list.
        val episodes = item.episodes ?: (1..(item.episodes_count ?: 0)).toList()
        return GetAlterexShowDetailsResponse(
            AlterexShowDetailsDTO(
                item.id,
                item.title,
                item.original_title,
                item.description.orEmpty(),
                listItem.poster,
                item.duration_min,
                listItem.age,
                item.country,
                item.year,
                listItem.director,
                item.people?.actors.orEmpty().joinToString(", "),
                listItem.rating.toFloat(),
                listItem.ratingMPA,
                listItem.category,
                listItem.adult,
                listItem.added,
                if (item.is_series) maxOf(item.seasons?.size ?: 0, 1) else 0,
                listItem.genres.orEmpty(),
                when {
                    // The season list is empty for a non-series, mapped from the server seasons
                    // when present, and otherwise a single season 1 holding the numbered episodes.
                    !item.is_series -> emptyList()
                    !item.seasons.isNullOrEmpty() -> item.seasons.map { season ->
                        AlterexSeasonDetailsDTO(season.number, season.episodes.map { AlterexEpisodeDetailsDTO(it.number) })
                    }
                    else -> listOf(AlterexSeasonDetailsDTO(1, episodes.map { AlterexEpisodeDetailsDTO(it) }))
                },
                listOf(item.country).filter { it.isNotEmpty() }
            )
        )
    }

    /**
     * Requests one item from page 1 only to read the total and the genre facets. The total becomes
     * the count of the leading id-0 entry, every other genre gets count 0, and facets with
     * non-numeric ids are dropped.
     */
    override suspend fun getGenres(): GetTVGenreListResponse {
        val response = ApiClient._newRetrofitAPI.searchVod(null, null, null, null, null, null, null, 1, 1, null, 1)
        val genres = listOf(GenreDTO(0, "Все", response.pagination.total_items)) +
            response.facets?.genres.orEmpty().mapNotNull { genre -> genre.id.toIntOrNull()?.let { GenreDTO(it, genre.title, 0) } }
        return GetTVGenreListResponse(genres, GenreListMetaDTO(genres.size, genres.size, System.currentTimeMillis() / 1000))
    }

    /**
     * Chooses the source in this order: a search title, then a category id, then the plain sorted
     * list. A non-numeric category id becomes 0, which is the unfiltered genre path.
     */
    override suspend fun getShowList(
        page: Int,
        perPage: Int,
        searchTitle: String?,
        vodCategoryId: String?,
        sortBy: String,
        sortOrder: String,
        onError: (String) -> Unit,
        onSuccess: (GetAlterexShowListAllResponse?) -> Unit,
    ) {
        val response = try {
            when {
                searchTitle != null -> getVodListByName(searchTitle, page, perPage)
                // The by-genre response has no links, so they are rebuilt here from its meta in
                // the same form mapVodResponse uses.
                vodCategoryId != null -> getVodListByGenre(vodCategoryId.toIntOrNull() ?: 0, "", sortBy, sortOrder, page, perPage).let { byGenre ->
                    val meta = byGenre.meta
                    GetAlterexShowListAllResponse(
                        byGenre.data,
                        AlterexShowListAllLinksDTO(
                            "?page=1",
                            "?page=${meta.last_page}",
                            if (meta.current_page > 1) "?page=${meta.current_page - 1}" else null,
                            if (meta.current_page < meta.last_page) "?page=${meta.current_page + 1}" else null
                        ),
                        meta
                    )
                }
                else -> getVodList(sortBy, sortOrder, page, perPage)
            }
        } catch (e: Exception) {
            // Any exception from the chosen source goes to onError with its message, or with its
            // string form when the message is null, and onSuccess is then skipped.
            onError(e.message ?: e.toString())
            return
        }
        // onSuccess is called outside the try, so exceptions thrown by the callback reach the
        // caller.
        onSuccess(response)
    }

    /**
     * Always requests the full item data.
     */
    override suspend fun getShowDetails(vodId: String): GetAlterexShowDetailsResponse = getVodItemDetails(vodId)

    override suspend fun getMovieLinkDetails(
        vodId: String,
        onFailure: (String) -> Unit,
        onSuccess: (GetAlterexShowDetailsResponse?) -> Unit,
    ) {
        // Failures reach onFailure only if getVodItemDetails throws; the placeholder it returns on
        // a request error goes to onSuccess.
        val details = try {
            getVodItemDetails(vodId)
        } catch (e: Exception) {
            onFailure(e.message ?: e.toString())
            return
        }
        onSuccess(details)
    }

    /**
     * Returns null when the id is not numeric, no progress row exists, or the row has no season or
     * no episode.
     */
    override suspend fun getActiveMovieLinkDetails(vodId: String): ActiveMovieLink? {
        val progress = vodId.toIntOrNull()?.let { database.getMoviesDao().getProgress(it) } ?: return null
        val season = progress.season ?: return null
        val episode = progress.episode ?: return null
        return ActiveMovieLink(season, episode)
    }

    /**
     * Genres become one comma-separated string of titles, or null when the item has no genre list.
     */
    private fun AlterexShowDTO_Num2.toListItem(isFavourite: Boolean) = ShowListItem(
        id, name, added, poster, rating, age, genres?.joinToString(", ") { it.title }, country, director,
        year, time, ratingMPA, adult, isFavourite
    )

    /**
     * A null payload or one that fails to decode gives null, so callers using mapNotNull skip that
     * row.
     */
    private fun decode(payload: String?): AlterexShowDTO_Num2? =
        payload?.let { runCatching { json.decodeFromString(AlterexShowDTO_Num2.serializer(), it) }.getOrNull() }

    /**
     * Prefers the cached list item for this id; otherwise converts the string fields. time keeps
     * only its digits, so "95 min" becomes 95, and an unparseable id, year or rating becomes 0.
     */
    private fun AlterexShowDTO_Num1.toListDto(): AlterexShowDTO_Num2 = id.toIntOrNull()?.let { knownItems[it] } ?: AlterexShowDTO_Num2(
        id = id.toIntOrNull() ?: 0,
        name = name,
        added = addedSortKey ?: 0,
        poster = poster,
        time = time.filter { it.isDigit() }.toIntOrNull() ?: 0,
        year = year.toIntOrNull() ?: 0,
        rating = rating.toDoubleOrNull() ?: 0.0,
        country = country,
        age = age,
        adult = adult,
        director = director,
        genres = genres,
        ratingMPA = ratingMPA,
        category = "",
    )

    /**
     * Rows are rebuilt only from stored payloads, so no network call is made and every returned
     * item is marked as a favourite.
     */
    override suspend fun getFavouriteShows(): List<ShowListItem> =
        database.getMoviesDao().getFavouriteMovies().mapNotNull { decode(it.payload)?.toListItem(true) }

    override suspend fun getMemorizedTimeShows(): List<ShowListItem> {
        val dao = database.getMoviesDao()
        // Each progress row makes its own favourite lookup in the DAO.
        return dao.getAllProgress().mapNotNull { entry -> decode(entry.payload)?.toListItem(dao.isMovieFavourite(entry.id)) }
    }

    /**
     * Adding stores the item with a JSON snapshot and the current time in milliseconds; removing
     * deletes by id only.
     */
    private suspend fun storeFavourite(item: AlterexShowDTO_Num2, isFavourite: Boolean) {
        val dao = database.getMoviesDao()
        if (isFavourite) {
            dao.insertMovie(
                MovieEntry(item.id, item.name, item.poster, json.encodeToString(AlterexShowDTO_Num2.serializer(), item), System.currentTimeMillis())
            )
        } else {
            dao.deleteMovie(item.id)
        }
    }

    /**
     * Removing works for any stored id. Adding works only for ids still in knownItems; otherwise
     * the call returns without changing anything.
     */
    override suspend fun toggleFavorite(id: Int) {
        val dao = database.getMoviesDao()
        if (dao.isMovieFavourite(id)) {
            dao.deleteMovie(id)
        } else {
            val item = knownItems[id] ?: return
            storeFavourite(item, true)
        }
    }

    override suspend fun isFavourite(id: Int): Boolean = database.getMoviesDao().isMovieFavourite(id)

    /**
     * The item is converted through toListDto, so a cached copy, when present, is what gets
     * stored.
     */
    override suspend fun setFavourite(movie: AlterexShowDTO_Num1, isFavourite: Boolean) = storeFavourite(movie.toListDto(), isFavourite)

    override suspend fun isShowFavourite(id: Int): Boolean = isFavourite(id)

    override suspend fun setShowFavourite(show: AlterexShowDTO_Num1, isFavourite: Boolean) = setFavourite(show, isFavourite)

    /**
     * Stores the position in milliseconds together with a payload snapshot, so
     * getMemorizedTimeShows can list the item without the network. Season and episode stay null
     * for movies.
     */
    override suspend fun savePosition(movie: AlterexShowDTO_Num1, positionMs: Long, seasonNumber: Int?, episodeNumber: Int?) {
        val item = movie.toListDto()
        database.getMoviesDao().saveProgress(
            ShowProgressEntry(
                item.id, item.name, positionMs, seasonNumber, episodeNumber,
                json.encodeToString(AlterexShowDTO_Num2.serializer(), item), System.currentTimeMillis()
            )
        )
    }

    override suspend fun saveSeriesPosition(show: AlterexShowDTO_Num1, positionMs: Long, seasonNumber: Int, episodeNumber: Int) =
        savePosition(show, positionMs, seasonNumber, episodeNumber)

    /**
     * Returns null for a non-numeric id or when no progress row exists; season and episode are
     * passed through even when they are null.
     */
    override suspend fun getSavedPosition(id: String): SavedPosition? {
        val entry = id.toIntOrNull()?.let { database.getMoviesDao().getProgress(it) } ?: return null
        return SavedPosition(entry.positionMs, entry.season, entry.episode)
    }

    /**
     * Stored favourites and progress are not affected. After this call toggleFavorite cannot add
     * an item until a list containing it is loaded again.
     */
    override fun reset() {
        knownItems.clear()
    }
}
