/*
 * Drives the series catalogue grid: one state holder (uiState) keeps the current list page, sort,
 * genre, selection, season and episode data and pending navigation, and every handler changes it
 * with atomic update calls. Grid events go through handleShowGridEvent and dialog results through
 * handleShowUiEvent; both either edit state directly or call getMovies. getMovies loads one page
 * either from the server's paginated list or from a locally stored list that paginate splits into
 * pages of ten. Choosing a season loads that season's episodes, and choosing an episode resolves a
 * play URL and stores a navigation request that the screen clears with NavigationHandled.
 */
package com.ixvoro.iptv.presentation.viewmodels.alterex.select_show

import android.app.Application
import android.content.Context
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.viewModelScope
import com.ixvoro.iptv.framework.data.enums.SortByType
import com.ixvoro.iptv.framework.data.enums.SortOrderType
import com.ixvoro.iptv.framework.domain.model.dto.alterex.AlterexEpisodeDTO
import com.ixvoro.iptv.framework.domain.model.dto.alterex.AlterexSeasonDTO
import com.ixvoro.iptv.framework.domain.model.dto.alterex.AlterexShowDTO_Num1
import com.ixvoro.iptv.framework.domain.model.dto.common.GenreDTO
import com.ixvoro.iptv.framework.domain.model.dto.alterex.select.all.GetAlterexShowListAllResponse
import com.ixvoro.iptv.framework.extensions.safeLaunch
import dagger.hilt.android.lifecycle.HiltViewModel
import dagger.hilt.android.qualifiers.ApplicationContext
import app.events.EpisodeChooseEvent
import app.events.GridNavigationEvent
import app.events.GridScrollEvent
import app.events.SearchQueryEvent
import app.events.SeasonChooseEvent
import app.events.ShowFavoriteFilterEvent
import app.events.ShowGridEvent
import app.events.ShowRefreshEvent
import app.events.ShowUiEvent
import app.events.SortChangeEvent
import app.events.ToggleFavoriteEvent
import event.DialogEvent
import javax.inject.Inject
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.flow.update
import j4.AppLog
import logging.AppLogger
import model.PageLink
import model.PageMeta
import model.ShowEpisodePage
import model.ShowListItem
import model.ShowPage
import app.screen.ElviTorNavigation
import com.ixvoro.iptv.framework.domain.model.dto.alterex.GetAlterexShowDetailsResponse
import com.ixvoro.iptv.framework.data.repository.alterex.AlterexRepository
import app.alterex.show.SeriesNavigateData
import app.alterex.show.AlterexShowSelectViewModelState
import app.alterex.show.copy

@HiltViewModel
class AlterexShowSelectViewModel @Inject constructor(
    @ApplicationContext appContext: Context,
    private val alterexRepository: AlterexRepository,
) : AndroidViewModel(appContext as Application) {

    /** The catalogue repository, as the view model's extension functions name it. */
    internal val repository: AlterexRepository get() = alterexRepository

    /**
     * The single source of truth: it starts with an empty page, sorted by ADDED in descending
     * order, and no season data or navigation pending.
     */
    val uiState = MutableStateFlow(
        AlterexShowSelectViewModelState(
            ShowPage(),
            0, 0, SortByType.ADDED, SortOrderType.DESCENDING, 0, "",
            0, 20, false, 0, false, null, null, false, false
        )
    )
    /**
     * Eagerly starts collecting at once, so state always holds a mapped value, starting with the
     * mapping of the initial uiState, even before any collector subscribes.
     */
    val state = uiState
        .map { it.toUiState() }
        .stateIn(viewModelScope, SharingStarted.Eagerly, uiState.value.toUiState())


    /**
     * Returns null only when no show is stored; otherwise it returns a page, with an empty episode
     * list if the season index is out of range or the season has no series. The active link
     * details mark one episode as chosen.
     */
    private suspend fun getEpisodeData(): ShowEpisodePage? {
        val data = uiState.value.seriesNavigateData ?: return null
        // Asks the repository which season and episode are currently active for this show, so that
        // entry can be flagged below.
        val activeMovieLinkDetails = alterexRepository.getActiveMovieLinkDetails(data.show.data.id.toString())
        // Season numbers start at 1, so season N is list entry N - 1; with no season chosen the
        // first one is used.
        val episodes = data.show.data.seasons?.getOrNull((data.seasonsData?.number ?: 1) - 1)?.series?.map { episode ->
            val isChoosen =
                episode.number == activeMovieLinkDetails?.episodeNumber &&
                    (data.seasonsData?.number ?: 1) == activeMovieLinkDetails?.seasonNumber
            // An episode is flagged only when both its number and the shown season match the
            // active link, e.g. episode 3 of season 2 when the active link is season 2, episode 3.
            AlterexEpisodeDTO(
                episode.number,
                0,
                isChoosen
            )
        }
        // With no season chosen, the page reports season 1, which matches the list entry picked
        // above.
        return ShowEpisodePage(
            currentSeason = data.seasonsData?.number ?: 1,
            episodesData = episodes ?: listOf()
        )
    }

    /**
     * Loads favourites from local storage and cuts out the page at selectedPage; the selection
     * moves back to the first row.
     */
    internal suspend fun getFavouritesMovies() {
        val movies = alterexRepository.getFavouriteShows()
            .let { paginate(it) }
        uiState.update { state ->
            state.copy(
                movies = movies,
                selectedIndex = 0,
                isNewListSubmitted = if (movies.pageMeta?.lastPage == 1) {
                    true
                } else {
                    state.isNewListSubmitted
                }
            )
        }
    }

    /**
     * Same flow as getFavouritesMovies, for shows with a stored watch position.
     */
    internal suspend fun getMemorizedTimeMovies() {
        val movies = alterexRepository.getMemorizedTimeShows()
            .let { paginate(it) }
        uiState.update { state ->
            state.copy(
                movies = movies,
                selectedIndex = 0,
                isNewListSubmitted = if (movies.pageMeta?.lastPage == 1) {
                    true
                } else {
                    state.isNewListSubmitted
                }
            )
        }
    }

    /**
     * Converts one server page into the screen's model: genre titles are joined into one text such
     * as "Drama, Comedy", the last item flag starts false, and the paging meta and its links are
     * copied field by field.
     */
    private fun mapListOfMoviesResponseToMovies(response: GetAlterexShowListAllResponse): ShowPage {
        val moviesList = response.data.map { movie ->
            ShowListItem(
                movie.id,
                movie.name,
                movie.added,
                movie.poster,
                movie.rating,
                movie.age,
                movie.genres?.joinToString(", ") { it.title },
                movie.country,
                movie.director,
                movie.year,
                movie.time,
                movie.ratingMPA,
                movie.adult,
                false
            )
        }

        // The server's total count goes into the meta's last slot; OnLoadPreviousPage reads it to
        // find the number of rows on the last page.
        val meta = PageMeta(
            response.meta.servertime,
            response.meta.current_page,
            response.meta.from,
            response.meta.last_page,
            response.meta.links.map { metaLink ->
                PageLink(
                    metaLink.url,
                    metaLink.label,
                    metaLink.active,
                )
            },
            response.meta.path,
            response.meta.per_page,
            response.meta.to,
            response.meta.total,
        )

        return ShowPage(moviesList, meta)
    }

    /**
     * Runs the lookup on the IO dispatcher; onSuccess receives the fixed text "ok" and only when
     * the repository gives a non-null response, so a null response calls neither callback.
     */
    fun getMovieLinkDetails(
        vodId: String,
        onSuccess: (String) -> Unit,
        onError: (String) -> Unit,
    ) {
        safeLaunch(
            scope = viewModelScope,
            dispatcher = Dispatchers.IO,
            onError = { error ->
                onError(error.toString())
            }
        ) {
            // Repository failures arrive here as a message; exceptions thrown inside the launch
            // reach the safeLaunch onError above as text.
            alterexRepository.getMovieLinkDetails(vodId, onFailure = { errorMessage ->
                onError(errorMessage)
            }) { movieDataResponse ->
                movieDataResponse?.apply {
                    onSuccess("ok")
                }
            }
        }
    }

    /**
     * Loads the full details of a show (seasons, actors, description) for the screen: the
     * callbacks run on the main thread.
     */
    fun loadMovieLinkDetails(
        movie: String,
        onSuccess: (GetAlterexShowDetailsResponse) -> Unit,
        onError: (Throwable) -> Unit,
    ) {
        // Repository failure messages are wrapped in an Exception so both error paths hand the
        // caller a Throwable; a null response calls neither callback.
        safeLaunch(
            scope = viewModelScope,
            onError = { error -> onError(error) }
        ) {
            alterexRepository.getMovieLinkDetails(movie, onFailure = { errorMessage ->
                onError(Exception(errorMessage))
            }) { movieDataResponse ->
                movieDataResponse?.let(onSuccess)
            }
        }
    }

    /** The selected list item as the players and the details screen take it. */
    fun currentMovie(): AlterexShowDTO_Num1? = selectedPlayListMovieAsDto()

    /** Marks the screen's state as set up (genre stored), so a recreated view keeps it. */
    fun setLoaded(loaded: Boolean) {
        uiState.update { it.copy(isViewModelAlive = loaded) }
    }

    /**
     * Entry point for grid events; it only forwards to handleShowGridEvent.
     */
    fun onEvent(event: ShowGridEvent) = handleShowGridEvent(event)

    /** Results of the dialogs the activity hosts: the season chosen in the season dialog. */
    fun handleDialogEvent(event: DialogEvent) {
        // Dialog events that are not ShowUiEvent are ignored.
        if (event is ShowUiEvent) handleShowUiEvent(event)
    }

    fun onEvent(event: ShowUiEvent) = handleShowUiEvent(event)

    /**
     * The flag is stored before the load starts; for server lists the response then replaces it
     * with whether the result is a single page.
     */
    fun getMovies(isNewListSubmitted: Boolean) {
        uiState.update { state ->
            state.copy(isNewListSubmitted = isNewListSubmitted)
        }

        AppLogger.log("AlterexShowSelectViewModel: getMovies()", "/internal/message", "INTERNAL")
        // Genre, page and page size are read once here, before the launch, so a later change does
        // not alter this request; sort values are read when the request is built.
        val genreId = uiState.value.genreId
        val page = uiState.value.selectedPage
        val moviesPerPage = uiState.value.moviesPerPage

        // The first five sort types are loaded page by page from the server
        when (uiState.value.sortBy.ordinal) {
            // Server lists: selectedPage is zero-based, so page 0 is requested as page 1.
            0, 1, 2, 3, 4 -> {
                // Genre ids 0 and 1 both mean the unfiltered list, so no category is sent.
                if (genreId == 0 || genreId == 1) {
                    AppLogger.debug("AlterexShowSelectViewModel: Loading ALL movies (genreId=$genreId)")
                    safeLaunch(
                        scope = viewModelScope,
                        dispatcher = Dispatchers.IO
                    ) {
                        // Errors are only logged and a null response is skipped, so the previous
                        // page stays shown.
                        alterexRepository.getShowList(
                            page = page + 1,
                            perPage = moviesPerPage,
                            searchTitle = null,
                            vodCategoryId = null,
                            sortBy = uiState.value.sortBy.label,
                            sortOrder = uiState.value.sortOrder.value,
                            onError = { error ->
                                AppLog.logError("AlterexShowSelectViewModel: API error - ", error)
                            },
                            onSuccess = { response ->
                                if (response != null) {
                                    val moviesPage = mapListOfMoviesResponseToMovies(response)
                                    uiState.update {
                                        it.copy(
                                            movies = moviesPage,
                                            isNewListSubmitted = moviesPage.pageMeta?.lastPage == 1,
                                        )
                                    }
                                }
                            }
                        )
                    }
                } else {
                    // Regular genre-based filtering
                    AppLogger.debug("AlterexShowSelectViewModel: Loading movies for genreId=$genreId")
                    // Any other genre id is sent as the category, e.g. genreId 12 becomes "12".
                    safeLaunch(
                        scope = viewModelScope,
                        dispatcher = Dispatchers.IO
                    ) {
                        alterexRepository.getShowList(
                            page = page + 1,
                            perPage = moviesPerPage,
                            searchTitle = null,
                            vodCategoryId = genreId.toString(),
                            sortBy = uiState.value.sortBy.label,
                            sortOrder = uiState.value.sortOrder.value,
                            onError = { error ->
                                AppLog.logError("AlterexShowSelectViewModel: API error - ", error)
                            },
                            onSuccess = { response ->
                                if (response != null) {
                                    val moviesPage = mapListOfMoviesResponseToMovies(response)
                                    uiState.update {
                                        it.copy(
                                            movies = moviesPage,
                                            isNewListSubmitted = moviesPage.pageMeta?.lastPage == 1,
                                        )
                                    }
                                }
                            }
                        )
                    }
                }
            }

            // Ordinal 5 reads favourites from local storage, paged by ten in paginate.
            5 -> {
                safeLaunch(
                    scope = viewModelScope
                ) {
                    getFavouritesMovies()
                }
            }

            // Ordinal 6 reads shows with a stored watch position, also paged by ten.
            6 -> {
                safeLaunch(
                    scope = viewModelScope
                ) {
                    getMemorizedTimeMovies()
                }
            }
        }
    }

    /**
     * Builds the DTO from the selected list item; it returns null when nothing is selected.
     * Quality is always "HD", missing texts become empty strings, a missing adult flag becomes 0,
     * and date, rating, year and duration are passed as text.
     */
    fun selectedPlayListMovieAsDto(): AlterexShowDTO_Num1? = uiState.value.selectedMovie?.let {
        AlterexShowDTO_Num1(
            it.id.toString(),
            "HD",
            it.title ?: "",
            it.date.toString(),
            it.date,
            it.poster ?: "",
            it.rating.toString(),
            it.ageTag ?: "",
            // The list keeps the genres as one joined text.
            it.genres?.let { genres -> listOf(GenreDTO(0, genres, 0)) },
            it.authors ?: "",
            it.country ?: "",
            it.ratingMpa ?: "",
            it.isAdult ?: 0,
            it.year.toString(),
            it.duration.toString(),
            false,
            null,
            null
        )
    }

    /**
     * Any exception from the repository is logged and turned into null, so callers only need to
     * check for null.
     */
    suspend fun getVodPlayUrl(vodId: String, episodeNumber: Int?): String? =
        try {
            alterexRepository.getVodPlayUrl(vodId, episodeNumber)
        } catch (e: Exception) {
            AppLog.logError("AlterexShowSelectViewModel: Error getting play URL - ", e.message)
            null
        }

    fun handleShowUiEvent(event: ShowUiEvent) {
        when (event) {
            // Clears a pending player navigation, so the collector does not open the player a
            // second time.
            ShowRefreshEvent -> {
                uiState.update { state ->
                    state.copy(
                        navigateToAlterexElviTor = null,
                    )
                }
            }

            is EpisodeChooseEvent -> {
                // Both the selected show and loaded episode data are needed; without either, the
                // event does nothing.
                val episodes = uiState.value.seriesNavigateData?.episodeData
                val selectedMovie = selectedPlayListMovieAsDto()
                if (selectedMovie != null && episodes != null) {
                    safeLaunch(
                        scope = viewModelScope
                    ) {
                        // The URL opens the series player (ShowSelectStateCollector navigates).
                        val url = getVodPlayUrl(selectedMovie.id, event.episodeNumber)
                        // With no URL, the dialog stays open and nothing is navigated.
                        if (url != null) {
                            uiState.update { state ->
                                state.copy(
                                    isShowChooseEpisodeDialog = false,
                                    navigateToAlterexElviTor = ElviTorNavigation(
                                        selectedMovie, episodes.currentSeason, event.episodeNumber, url
                                    )
                                )
                            }
                        }
                    }
                }
            }

            is SeasonChooseEvent -> {
                handleSeasonChooseEvent(event.season)
            }
        }
    }

    /**
     * Every branch either changes uiState, calls getMovies, or does both; the paging branches
     * reset the row, so the grid's restored focus stays valid.
     */
    fun handleShowGridEvent(event: ShowGridEvent) {
        when (event) {
            GridNavigationEvent.InitialLoad -> {
                // The list is shown (again): a new item may be opened, and the current page is
                // loaded.
                uiState.update { state -> state.copy(isPlayerNavigated = false) }
                getMovies(true)
            }

            // Set when the player opens; InitialLoad clears it when the grid shows again.
            GridNavigationEvent.PlayerOpened -> {
                uiState.update { state -> state.copy(isPlayerNavigated = true) }
            }

            // The screen sends this after acting on the navigation, so the same request is not
            // handled twice.
            GridNavigationEvent.NavigationHandled -> {
                uiState.update { state -> state.copy(navigateToAlterexElviTor = null) }
            }

            // Paging comes from OnLoadNextPage and OnLoadPreviousPage, so both d-pad events are
            // only logged.
            GridNavigationEvent.DpadDown -> {
                AppLogger.log(
                    "🔽 ViewModel: handleMoviesGridDpadDownEvent (no-op, pagination via listener)",
                    "/internal/message",
                    "INTERNAL"
                )
            }

            GridNavigationEvent.DpadUp -> {
                AppLogger.log(
                    "🔼 ViewModel: handleMoviesGridDpadUpEvent (no-op, pagination via listener)",
                    "/internal/message",
                    "INTERNAL"
                )
            }

            is GridScrollEvent -> {
                // Out-of-range indexes are ignored, e.g. index 20 on a page of 20 items (valid
                // 0..19).
                val itemsCount = uiState.value.movies.shows?.size ?: 0
                if (event.index >= 0 && event.index < itemsCount) {
                    uiState.update { state ->
                        state.copy(selectedIndex = event.index)
                    }
                }
            }

            // Opening and closing the dialog only flips the flag; the episode list comes from
            // handleSeasonChooseEvent.
            GridNavigationEvent.OpenChooseEpisodeDialog -> {
                uiState.update { state ->
                    state.copy(isShowChooseEpisodeDialog = true)
                }
            }

            GridNavigationEvent.CloseChooseEpisodeDialog -> {
                uiState.update { state ->
                    state.copy(isShowChooseEpisodeDialog = false)
                }
            }

            is SearchQueryEvent -> {
                // A search always asks for page 1 with no category and keeps the current sort;
                // selectedPage is left as it is. Both error paths clear the list to an empty page.
                safeLaunch(
                    scope = viewModelScope,
                    dispatcher = Dispatchers.IO,
                    onError = { uiState.update { state -> state.copy(movies = ShowPage()) } }
                ) {
                    alterexRepository.getShowList(
                        page = 1,
                        perPage = uiState.value.moviesPerPage,
                        searchTitle = event.query,
                        vodCategoryId = null,
                        sortBy = uiState.value.sortBy.label,
                        sortOrder = uiState.value.sortOrder.value,
                        onError = { error ->
                            AppLog.logError("AlterexShowSelectViewModel: API error - ", error)
                            uiState.update { state -> state.copy(movies = ShowPage()) }
                        },
                        onSuccess = { response ->
                            if (response != null) {
                                uiState.update {
                                    it.copy(movies = mapListOfMoviesResponseToMovies(response))
                                }
                            }
                        }
                    )
                }
            }

            is ShowFavoriteFilterEvent -> {
                // Replaces any stored series data with a fresh object built from the event value
                // and two nulls, so any season or episode picked before is dropped.
                uiState.update { it.copy(seriesNavigateData = SeriesNavigateData(null, null, event.value)) }
            }

            GridNavigationEvent.ResetSelection -> {
                // Index -1 means no row is selected, so selectedPlayListMovieAsDto returns null
                // until a new scroll event.
                uiState.update { it.copy(seriesNavigateData = null, selectedIndex = -1) }
            }

            is SortChangeEvent -> {
                // FAVOURITES works as a toggle: choosing it again while it is active goes back to
                // ADDED.
                val previousSortBy = SortByType.FAVOURITES
                val defaultSortOrder = SortOrderType.DESCENDING

                // Any other sort is applied directly; NAME starts in ascending order, every other
                // sort in descending order. Each branch goes back to page 0, row 0.
                if (event.sortBy != previousSortBy) {
                    uiState.update { state ->
                        state.copy(
                            selectedPage = 0,
                            selectedIndex = 0,
                            sortBy = event.sortBy,
                            sortOrder = if (event.sortBy == SortByType.NAME)
                                SortOrderType.ASCENDING
                            else
                                defaultSortOrder
                        )
                    }
                } else {
                    // Choosing FAVOURITES while it is active switches back to ADDED.
                    if (uiState.value.sortBy == previousSortBy) {
                        uiState.update { state ->
                            state.copy(
                                selectedPage = 0,
                                selectedIndex = 0,
                                sortBy = SortByType.ADDED,
                                sortOrder = defaultSortOrder
                            )
                        }
                    } else {
                        uiState.update { state ->
                            state.copy(
                                selectedPage = 0,
                                selectedIndex = 0,
                                sortBy = previousSortBy,
                                sortOrder = defaultSortOrder
                            )
                        }
                    }
                }
                // Reloads with the flag false; for server lists and for single-page local lists
                // the response sets it again.
                getMovies(false)
            }

            is ToggleFavoriteEvent -> {
                safeLaunch(
                    scope = viewModelScope
                ) {
                    event.id.toIntOrNull()?.let { id -> alterexRepository.toggleFavorite(id) }
                }
            }

            // Moves one page forward and wraps around at the end.
            GridNavigationEvent.OnLoadNextPage -> {
                AppLogger.log("AlterexShowSelectViewModel: OnLoadNextPage event", "/internal/message", "INTERNAL")
                val currentPage = uiState.value.selectedPage
                // Without paging meta the total is 0, so every page counts as last and the list
                // goes back to page 0.
                val moviesTotalPages = uiState.value.movies.pageMeta?.lastPage ?: 0
                // After the last page the list wraps back to the first one
                val isLastPage = (currentPage >= moviesTotalPages.minus(1) && currentPage <= Int.MAX_VALUE)
                val page = if (isLastPage) 0 else uiState.value.selectedPage + 1
                // A one-page list wraps onto itself: the page stays the same and only the row goes
                // back to 0 before the reload.
                if (page != uiState.value.selectedPage) {
                    uiState.update { state ->
                        // The new page opens at its first row.
                        state.copy(
                            selectedPage = page,
                            afterRefreshIndex = 0,
                            selectedIndex = 0
                        )
                    }
                } else {
                    uiState.update { state ->
                        state.copy(selectedIndex = 0)
                    }
                }
                getMovies(false)
            }

            // Moves one page back and opens it at its last row.
            GridNavigationEvent.OnLoadPreviousPage -> {
                AppLogger.log("AlterexShowSelectViewModel: OnLoadPreviousPage event", "/internal/message", "INTERNAL")
                val currentPage = uiState.value.selectedPage
                // Before the first page the list wraps to the last one
                val isFirstPage = currentPage in Int.MIN_VALUE..0
                // From page 0 the lookup starts at lastPage, so nextPage becomes the last page
                // index; from any other page it is just one less.
                val page = if (isFirstPage) uiState.value.movies.pageMeta?.lastPage ?: 0 else uiState.value.selectedPage
                val nextPage = page - 1
                uiState.update { state ->
                    // The page before opens at its last row: the last page holds the rest of the
                    // items, the others a full page.
                    // Locally stored lists (favourites, memorized time) use pages of ten.
                    val perPage = if (state.sortBy.ordinal in 5..6) 10 else state.moviesPerPage
                    // Example: with 45 items, 20 per page and lastPage 3, going back from page 0
                    // lands on page 2 at row 44 % 20 = 4; going back from page 2 lands on page 1
                    // at row 19.
                    val lastRow = if (nextPage == (state.movies.pageMeta?.lastPage ?: 0) - 1)
                        ((state.movies.pageMeta?.moviesCount ?: 1) - 1) % perPage else perPage - 1
                    state.copy(
                        selectedPage = nextPage,
                        afterRefreshIndex = lastRow,
                        selectedIndex = lastRow,
                    )
                }
                getMovies(false)
            }

            // Only marks the list as new; nothing is loaded.
            GridNavigationEvent.SubmitNewList -> {
                safeLaunch(
                    scope = viewModelScope
                ) {
                    uiState.update { state ->
                        state.copy(isNewListSubmitted = true)
                    }
                }
            }
        }
    }

    /**
     * Stores the season first so getEpisodeData reads it, then adds the episodes. With no series
     * data both copies stay null, getEpisodeData returns null, and the dialog stays closed.
     */
    fun handleSeasonChooseEvent(seasonsData: AlterexSeasonDTO) {
        safeLaunch(
            scope = viewModelScope
        ) {
            uiState.update { state ->
                state.copy(seriesNavigateData = state.seriesNavigateData?.copy(seasonsData = seasonsData))
            }
            val episodes = getEpisodeData()
            uiState.update { state ->
                // The episodes are ready: the screen opens the episode dialog.
                state.copy(
                    seriesNavigateData = state.seriesNavigateData?.copy(episodeData = episodes),
                    isShowChooseEpisodeDialog = episodes != null
                )
            }
        }
    }

    // Locally stored lists are split into pages of ten items
    private fun paginate(items: List<ShowListItem>): ShowPage {
        // Example: 25 items on zero-based page 2 give page number 3, lastPage (24 / 10) + 1 = 3,
        // and items 20 to 24.
        val totalCount = items.size
        val currentPage = uiState.value.selectedPage + 1
        // Integer division truncates toward zero, so an empty list still reports one page: (-1 /
        // 10) + 1 = 1.
        val lastPage = (totalCount - 1) / 10 + 1

        val metaForPage = PageMeta(
            0,
            currentPage,
            0,
            lastPage,
            null,
            "",
            0,
            0,
            totalCount
        )
        // The slice starts at selectedPage times ten, e.g. page 1 starts at item 10.
        val startIndex = uiState.value.selectedPage * 10
        // A page that reaches past the end is cut at the item count; with 0 items the slice is
        // subList(0, 0), an empty page.
        val endIndex = if (startIndex + 10 > totalCount - 1)
            totalCount else startIndex + 10

        return ShowPage(
            items.subList(startIndex, endIndex),
            metaForPage
        )
    }
}
