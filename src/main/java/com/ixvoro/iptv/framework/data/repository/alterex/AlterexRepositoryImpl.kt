package com.ixvoro.iptv.framework.data.repository.alterex

import com.ixvoro.iptv.framework.domain.model.dto.new_api.vod.VodItemDTO
import com.ixvoro.iptv.framework.domain.model.dto.alterex.GetAlterexShowDetailsResponse
import com.ixvoro.iptv.framework.domain.model.dto.alterex.details.AlterexShowDetailsDTO
import com.ixvoro.iptv.framework.domain.model.dto.alterex.select.AlterexShowMetaDTO
import com.ixvoro.iptv.framework.domain.model.dto.alterex.select.all.GetAlterexShowListAllResponse
import com.ixvoro.iptv.framework.domain.model.dto.alterex.select.by_genre.GetAlterexShowListByGenreResponse
import app.network2.ClientHolder
import debug.logDebug
import debug.logEvent
import app.logging.loki.SimpleLogger
import retry.retryRequest
import java.util.Locale
import kotlin.math.min

internal class AlterexRepositoryImpl {

    /**
     * Sources are tried in a fixed order: the episode template with the requested episode, then
     * play_url, then the template with episode 1 for series, then a URL built from cmd.
     */
    suspend fun getVodPlayUrl(streamId: String, episode: Int?): String = retryRequest {
        request = playUrl@{
            // Any exception from the request or mapping is caught below and turned into a
            // constructed URL, so this block returns a string instead of failing.
            try {
                // The "episodes" expansion is requested only when a specific episode is asked for.
                val response = ClientHolder.vodRetrofitAPI.getVodItem("item", streamId, if (episode != null) "episodes" else null)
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
                val base = "http://vod.stream.example"
                val cmdPath = response.item.stream.cmd
                // A requested episode wins over the series default. For example, cmd "/v/7" with
                // episode 3 gives a path ending in "/v/7/3".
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
                val baseUrl = "https://example.com/play"
                "$baseUrl/$streamId${if (episode != null) "?episode=$episode" else ""}"
            }
        }
    }

    suspend fun getVodItemDetails(videoId: String, includeAll: Boolean = true): GetAlterexShowDetailsResponse = retryRequest {
        request = {
            val startTime = System.currentTimeMillis()
            try {
                // The "all" expansion is requested only when includeAll is true.
                val response = ClientHolder.vodRetrofitAPI.getVodItem("item", videoId, if (includeAll) "all" else null)
                // The duration is taken before mapping, so it covers only the network call.
                val endTime = System.currentTimeMillis()
                val requestDuration = endTime - startTime

                val result = mapVodItem(response.item)

                SimpleLogger.logVodRequest(requestDuration, response.item.title ?: "Unknown", true)

                result
            } catch (e: Exception) {
                val endTime = System.currentTimeMillis()
                val requestDuration = endTime - startTime
                // No response was read on failure, so the title is unknown. The placeholder below
                // uses 0 as the id when videoId is not numeric.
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
     * Unlike the detail call, failures are not caught here and leave the request block.
     */
    suspend fun getVodList(title: String, category: String, page: Int?, pageSize: Int?): GetAlterexShowListAllResponse = retryRequest {
        request = {
            val startTime = System.currentTimeMillis()

            val response = ClientHolder.vodRetrofitAPI.getVodList(
                query = null,
                sort = buildQuery(title, category),
                page = page,
                pageSize = pageSize,
                facets = 1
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

    suspend fun getVodListByGenre(
        genreId: Int,
        genreName: String,
        title: String,
        category: String,
        page: Int?,
        pageSize: Int?
    ): GetAlterexShowListByGenreResponse = retryRequest {
        request = {
            logDebug("🔄 VOD Repository: getVodListByGenre - genreId=$genreId, genreName='$genreName', page=$page")

            // Для жанров 0 и 1 загружаем весь список без фильтрации
            val response: GetAlterexShowListAllResponse = if (genreId == 0 || genreId == 1) {
                // Genres 0 and 1 pass the caller's page and pageSize straight to the server.
                logEvent("🔄 VOD Repository: Loading ALL movies (no filtering)", "/internal/message", "INTERNAL")
                val vodResponse = ClientHolder.vodRetrofitAPI.getVodList(
                    query = null,
                    sort = buildQuery(title, category),
                    page = page,
                    pageSize = pageSize,
                    facets = 1
                )
                logDebug("✅ VOD Repository: Got ${vodResponse.items.size} total items")
                mapVodResponse(vodResponse)
            } else {
                logEvent("🔄 VOD Repository: Loading ALL movies and filtering by cat_genre_ids", "/internal/message", "INTERNAL")
                // Only the first 100 items of the server list are fetched, so the filtering and
                // local paging below see at most those 100.
                val vodResponse = ClientHolder.vodRetrofitAPI.getVodList(
                    query = null,
                    sort = buildQuery(title, category),
                    page = 1,
                    pageSize = 100,
                    facets = 1
                )
                logDebug("✅ VOD Repository: Got ${vodResponse.items.size} total items to filter")

                // A genre absent from the facets gives an empty result.
                val facetGenre = (vodResponse.facets?.genres ?: emptyList()).firstOrNull { it.id == genreId.toString() }
                logDebug("🔄 VOD Repository: Looking for facet genre with ID=$genreId, found: ${facetGenre?.title}")

                // Отбирает элементы, у которых есть хотя бы один из указанных cat_genre_ids
                fun filterByGenreIds(ids: List<Int>, tag: String, genreWord: String): List<VodItemDTO> =
                    vodResponse.items.filter { item ->
                        val matches = item.cat_genre_ids?.any { ids.contains(it) } == true
                        // An item whose cat_genre_ids is null counts as no match.
                        if (matches) {
                            logDebug("🎯 VOD Filter ($tag): '${item.title}' matches $genreWord (cat_genre_ids: ${item.cat_genre_ids})")
                        }
                        matches
                    }

                val filtered: List<VodItemDTO> = if (facetGenre != null) {
                    // Facet ids are strings, so each item's genre id is compared in its string
                    // form.
                    val exactMatches = vodResponse.items.filter { item ->
                        val matches = item.cat_genre_ids?.any { it.toString() == facetGenre.id } == true
                        if (matches) {
                            logDebug("🎯 VOD Filter (exact): '${item.title}' matches ID=${facetGenre.id} (cat_genre_ids: ${item.cat_genre_ids})")
                        }
                        matches
                    }
                    // Title-based matching runs only when no item carries the facet id. A title
                    // with no entry in the table gives an empty list.
                    if (exactMatches.isEmpty() && facetGenre.title.isNotEmpty()) {
                        // Locale.ROOT keeps the lowercase form independent of the device locale.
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
                // Page numbers start at 1. With 25 filtered items, pageSize 10 and page 3, offset
                // is 20 and end is 25, giving five items. Page 4 has offset 30 and is empty.
                val offset = ((page ?: 1) - 1) * perPage
                val end = min(offset + perPage, filtered.size)
                val pageItems = if (offset < filtered.size) filtered.subList(offset, end) else emptyList()

                // Total and pagination describe the filtered list, not the server's. With 25 items
                // at 10 per page, (25 + 9) / 10 gives 3 pages.
                val pagedResponse = vodResponse.copy(
                    meta = vodResponse.meta.copy(total = filtered.size),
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
     * The title goes in as the search query rather than through buildQuery, with a fixed ascending
     * title sort and no facets.
     */
    suspend fun getVodListByName(title: String, page: Int?, pageSize: Int?): GetAlterexShowListAllResponse = retryRequest {
        request = {
            val response = ClientHolder.vodRetrofitAPI.getVodList(
                query = title,
                sort = "title_asc",
                page = page,
                pageSize = pageSize,
                facets = null
            )
            mapVodResponse(response)
        }
    }
}
