package com.ixvoro.iptv.presentation.newui.alterex.details

import android.os.SystemClock
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.ixvoro.iptv.framework.domain.model.dto.alterex.AlterexEpisodeDTO
import com.ixvoro.iptv.framework.domain.model.dto.alterex.AlterexSeasonDTO
import com.ixvoro.iptv.framework.domain.model.dto.alterex.AlterexShowDTO_Num1
import com.ixvoro.iptv.framework.domain.model.dto.alterex.VodProgressSource
import com.ixvoro.iptv.framework.domain.model.dto.alterex.details.AlterexShowDetailsDTO
import com.ixvoro.iptv.presentation.activities.EpisodePlaybackRoute
import com.ixvoro.iptv.presentation.activities.PlaybackRoute
import com.ixvoro.iptv.presentation.newui.alterex.NewUiAlterexSource
import com.ixvoro.iptv.presentation.newui.common.getPlayUrl
import dagger.hilt.android.lifecycle.HiltViewModel
import com.ixvoro.iptv.presentation.newui.alterex.SeasonEpisodesResult
import javax.inject.Inject
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.async
import logging.AppLogger
import com.ixvoro.iptv.framework.data.repository.alterex.AlterexRepository
import com.ixvoro.iptv.framework.data.repository.alterex_start.StartAlterexRepository

@HiltViewModel
class NewUiShowDetailsViewModel @Inject constructor(
    private val alterexRepository: AlterexRepository,
    private val startAlterexRepository: StartAlterexRepository,
) : ViewModel() {

    /** Favourites are kept for VOD films with a numeric id. */
    var favouritesEnabled = true

    /** Set once the screen has handed its arguments over (they survive the screen's recreation). */
    var hydrated = false
    /**
     * `source` and `showId` must be set before any method is called, or access throws.
     */
    lateinit var source: NewUiAlterexSource
    lateinit var showId: String

    var name = ""; var age = ""; var year = ""; var time = ""
    var genres = ""; var country = ""; var director = ""
    var description: String? = ""; var poster = ""; var rating = ""
    var added = 0; var adult = 0

    private var favouriteCache: Boolean? = null

    /**
     * Карточка VOD-сериала/фильма (описание, файлы, сезоны). Загружается один раз
     * и переиспользуется для описания и проигрывания.
     */
    private var details: AlterexShowDetailsDTO? = null
    private var detailsRequest: Deferred<AlterexShowDetailsDTO>? = null
    private var detailsFetchedAt: Long = 0L
    private val nowMs: () -> Long = { SystemClock.elapsedRealtime() }

    /** Избранное доступно только при включённом флаге, для VOD и числового id. */
    private fun canUseFavourites(): Boolean =
        favouritesEnabled && source == NewUiAlterexSource.VOD && showId.toIntOrNull() != null

    /** Whether the film can be a favourite (the screen shows the heart then). */
    val hasFavouriteId: Boolean get() = canUseFavourites()

    suspend fun isFavourite(): Boolean {
        // Non-VOD sources, a disabled flag or a non-numeric id return false without touching the
        // repository.
        val favouriteId = if (canUseFavourites()) showId.toIntOrNull() else null
        if (favouriteId == null) return false
        // The first answer is cached for the ViewModel's lifetime. `toggleFavourite` keeps it in
        // step.
        favouriteCache?.let { return it }
        return alterexRepository.isFavourite(favouriteId).also { favouriteCache = it }
    }

    /**
     * Описание сериала/фильма. Возвращает уже загруженное в [description] значение,
     * если оно есть, иначе берёт его из карточки (VOD) или из START-репозитория
     * и запоминает в [description].
     */
    suspend fun resolveDescription(): String? {
        // A blank or whitespace-only description counts as absent. A blank fetched value returns
        // null and leaves `description` unchanged.
        description?.trim()?.takeIf { it.isNotEmpty() }?.let { return it }
        val fetched = if (source == NewUiAlterexSource.VOD)
            fetchVodDetails().description.orEmpty()
        // START has no details request: its description comes with the catalogue's list.
        else ""

        return fetched.trim().takeIf { it.isNotEmpty() }?.also { description = it }
    }

    /**
     * Кнопка "Смотреть". Для VOD возвращает [PlaybackResult] для фильма без сезонов,
     * [EpisodesResult] для сериала с одним сезоном или [SeasonsResult] для сериала
     * с >1 сезоном — экран решает, какой диалог показать. Для START — сразу [PlaybackResult].
     */
    suspend fun startPlayFlow(): PlayFlowResult =
        if (source == NewUiAlterexSource.VOD) startVodPlayFlow() else startStartPlayFlow()

    suspend fun onSeasonChosen(season: AlterexSeasonDTO): SeasonEpisodesResult =
        buildEpisodesForSeason(fetchVodDetails(), season)

    /** Плеер на конкретной серии VOD-сериала. */
    suspend fun onEpisodeChosen(seasonNumber: Int, episodeNumber: Int): EpisodePlaybackRoute {
        val vod = fetchVodDetails()
        // The card carries no file URLs: the episode's URL comes from the play request.
        val url: String? = null
        return EpisodePlaybackRoute(
            videoMeta = buildMovieFromDetails(vod),
            videoUrl = cachedUrlIfFresh(url) ?: alterexRepository.getVodPlayUrl(showId, episodeNumber),
            startEpisodeNumber = episodeNumber,
            startSeasonNumber = seasonNumber,
        )
    }

    private suspend fun startVodPlayFlow(): PlayFlowResult {
        val vod = fetchVodDetails()
        val seasons = vod.seasons.orEmpty()
        // The number of seasons picks the dialog: zero plays the title directly, one lists its
        // episodes, more asks for a season.
        return when (seasons.size) {
            0 -> PlayFlowResult.Playback(buildMoviePlayerRoute(vod))
            1 -> {
                val season = seasons.first()
                // The episode count comes from the size of the season's `series` list.
                PlayFlowResult.Episodes(buildEpisodesForSeason(vod, AlterexSeasonDTO(season.number, season.series.size)))
            }
            else -> {
                AppLogger.info("NewUiShowDetails: VOD $showId — ${seasons.size} сезонов, диалог выбора")
                PlayFlowResult.Seasons(seasons.map { AlterexSeasonDTO(it.number, it.series.size) })
            }
        }
    }

    private suspend fun startStartPlayFlow(): PlayFlowResult {
        val videoUrl = startAlterexRepository.getPlayUrl(showId)
        return PlayFlowResult.Playback(
            PlaybackRoute(
                0L,
                AlterexShowDTO_Num1(
                    id = showId, quality = "", name = name, added = "", addedSortKey = null, poster = poster,
                    rating = "", age = age, genres = null, country = country,
                    director = director, ratingMPA = "", adult = 0, year = year, time = time,
                    description = description, source = VodProgressSource.START,
                ),
                videoUrl,
            )
        )
    }

    suspend fun toggleFavourite(): Boolean {
        if (!canUseFavourites() || showId.toIntOrNull() == null) return false
        // On the first toggle this may query the repository to learn the current state.
        val new = !isFavourite()
        alterexRepository.setFavourite(
            AlterexShowDTO_Num1(
                id = showId, quality = "", name = name, added = added.toString(), addedSortKey = added, poster = poster,
                rating = rating, age = age, genres = null, country = country,
                director = director, ratingMPA = "", adult = adult, year = year, time = time,
            ),
            new,
        )
        favouriteCache = new
        return new
    }

    /** Карточка VOD; одновременные вызовы ждут один и тот же запрос. */
    private suspend fun fetchVodDetails(): AlterexShowDetailsDTO {
        // Once loaded, the card is never refetched. Only its URLs go stale, and `cachedUrlIfFresh`
        // handles that.
        details?.let { return it }
        // Callers that overlap await the same `Deferred`. Because it runs in `viewModelScope`,
        // cancelling one caller does not cancel the load, but clearing the ViewModel does.
        val request = detailsRequest ?: viewModelScope.async {
            alterexRepository.getShowDetails(showId).data.also {
                details = it
                detailsFetchedAt = nowMs()
            }
        }.also { deferred ->
            detailsRequest = deferred
            // Clears the shared request only if it is still this one, so a newer request is never
            // dropped. After a failure `details` stays null and the next call starts a fresh
            // request.
            deferred.invokeOnCompletion { if (detailsRequest === deferred) detailsRequest = null }
        }
        return request.await()
    }

    /**
     * URL из карточки, если она загружена не более 60 с назад и URL не пустой,
     * иначе null — тогда URL запрашивается у репозитория.
     */
    private fun cachedUrlIfFresh(url: String?): String? {
        // The clock is monotonic, and a negative difference counts as stale. For example, a card
        // fetched at 10_000 ms and read at 75_000 ms is 65_000 ms old, so its URL is rejected.
        val isFresh = (nowMs() - detailsFetchedAt) in 0..60_000L
        return url?.takeIf { isFresh && it.isNotBlank() }
    }

    private fun buildMovieFromDetails(vod: AlterexShowDetailsDTO) = AlterexShowDTO_Num1(
        id = "${vod.id}",
        quality = "",
        name = vod.name,
        added = "${vod.added}",
        addedSortKey = vod.added,
        poster = vod.poster,
        rating = "${vod.rating}",
        age = vod.age,
        adult = vod.adult,
        genres = vod.genres,
        director = vod.director,
        country = vod.country,
        ratingMPA = vod.ratingMPA,
        year = "${vod.year}",
        time = "${vod.time}",
        description = vod.description,
    )

    private suspend fun buildMoviePlayerRoute(vod: AlterexShowDetailsDTO): PlaybackRoute {
        // The card carries no file URLs: the film's URL comes from the play request.
        val url: String? = null
        val videoUrl = cachedUrlIfFresh(url) ?: alterexRepository.getVodPlayUrl(showId, null)
        return PlaybackRoute(0L, buildMovieFromDetails(vod), videoUrl)
    }

    private suspend fun buildEpisodesForSeason(
        vod: AlterexShowDetailsDTO,
        season: AlterexSeasonDTO,
    ): SeasonEpisodesResult {
        // The episode last watched (its saved position) is marked in the list.
        val progress = alterexRepository.getSavedPosition(showId)
        val episodes = vod.seasons
            ?.firstOrNull { it.number == season.number }
            ?.series
            ?.map { episode ->
                AlterexEpisodeDTO(
                    number = episode.number,
                    positionMs = 0L,
                    isChosen = progress?.let {
                        // Only a match on both season and episode marks an episode as current. A
                        // null progress marks none.
                        it.episodeNumber == episode.number && it.seasonNumber == season.number
                    } == true,
                )
            }
            .orEmpty()
        return SeasonEpisodesResult(season.number, episodes)
    }
}
