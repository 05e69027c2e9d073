/*
 * Pages through START films (all of them, one genre, or a search), turns each page into grid rows
 * and keeps everything the screen shows in one ScreenState flow. Events and loadShows only move
 * the page counter or the search text and then call loadMovies. loadMovies launches a coroutine
 * that picks one repository call, maps the rows, decides whether to append or replace using the
 * last successful genre, search and page, and then writes the state. genreId and genreTitle are
 * public and must be set before a load for genre filtering to apply.
 */
package com.ixvoro.iptv.presentation.viewmodels.alterex_start

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import j4.AppLog
import com.ixvoro.iptv.framework.data.repository.alterex_start.StartAlterexRepository
import com.ixvoro.iptv.framework.domain.model.dto.alterex.AlterexShowDTO_Num1
import com.ixvoro.iptv.framework.domain.model.dto.common.GenreDTO
import com.ixvoro.iptv.framework.domain.model.dto.alterex.select.all.GetAlterexShowListAllResponse
import com.ixvoro.iptv.framework.domain.model.dto.alterex.select.all.AlterexShowListAllLinksDTO
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch
import logging.AppLogger
import playback.PlayUrlResolver
import settings.AuthTokenSource
import showselect.EnterScreen
import showselect.HideLoading
import showselect.LeaveScreen
import showselect.LoadNextPage
import showselect.LoadPreviousPage
import showselect.ScreenEvent
import showselect.ScreenState
import showselect.SearchQuery
import showselect.SelectMovie
import showselect.ShowLoading
import app.alterex.show.MovieDescriptionUI
import app.alterex.show.ShowUI

@HiltViewModel
class StartAlterexShowSelectViewModel @Inject constructor(
    private val startAlterexRepository: StartAlterexRepository,
    settingsStorage: AuthTokenSource
): ViewModel() {
    private val _state = MutableStateFlow(
        ScreenState(emptyList(), 0, null, null, "1", "1", "0", "START", false, false, true)
    )
    /**
     * Read-only view of the same flow that uiState exposes as mutable; every update here copies
     * the current value, so fields the screen wrote survive unless this class sets them too.
     */
    val state = _state.asStateFlow()

    /** The screen state the screen itself also writes (its title). */
    val uiState: MutableStateFlow<ScreenState> get() = _state

    /**
     * Raw films behind the grid; moviesUi is mapped from this list in the same order, so
     * selectedIndex indexes both.
     */
    private var movies = emptyList<AlterexShowDTO_Num1>()
    /**
     * A value above 0 filters by genre, but a non-empty search takes precedence; 0 lists all
     * films.
     */
    var genreId = 0
    /** The genre's title; the repository finds the START category by it. */
    var genreTitle: String = ""
    /**
     * One-based page of the next or current request; totalPages comes from the last response's
     * meta.last_page.
     */
    private var page: Int = 1
    private var totalPages: Int = 1
    private var currentSearch: String = ""

    // Track previous state to detect context changes
    private var lastGenreId: Int = 0
    /**
     * Compared with the current genre and search to detect a context change; these values are only
     * updated after a successful load.
     */
    private var lastSearchQuery: String = ""
    /** The page of the last successful load: only a later page is appended, an earlier one replaces. */
    private var lastPage: Int = 0

    /** The START genres for the touch screen's genre panel; filled by [loadGenres]. */
    val genres = MutableStateFlow<List<GenreDTO>>(emptyList())

    fun loadGenres() {
        viewModelScope.launch {
            try {
                // On failure the error is logged and genres keeps its previous value.
                genres.value = startAlterexRepository.getGenres().data
            } catch (e: Exception) {
                AppLog.error("START ViewModel: Error loading genres - ", e.message)
            }
        }
    }

    // Получить URL воспроизведения
    suspend fun getVodPlayUrl(vodId: String): String? {
        // Any exception becomes null, so callers must handle a missing URL.
        return try {
            PlayUrlResolver.resolve(startAlterexRepository, vodId)
        } catch (e: Exception) {
            AppLog.error("START ViewModel: Error getting play URL - ", e.message)
            null
        }
    }

    /** The film selected in the grid, or null. */
    fun selectedMovie(): AlterexShowDTO_Num1? = movies.getOrNull(_state.value.selectedIndex)

    /** Loads the first page unless this screen's list is already loaded (return from a film). */
    fun loadShows() {
        // The list is also empty after a load that returned no rows, so calling this again reloads
        // page 1 in that case.
        if (movies.isEmpty()) {
            page = 1
            loadMovies()
        }
    }

    fun onEvent(event: ScreenEvent) {
        when (event) {
            is EnterScreen -> {
                // Back on the screen: the grid goes to the film selected before.
                _state.value = _state.value.copy(restoreSelection = true)
            }
            is LeaveScreen -> {
                _state.value = _state.value.copy(restoreSelection = false)
            }
            is LoadNextPage -> {
                AppLogger.debug("START ViewModel: OnLoadNextPage - current=$page, total=$totalPages")
                // Example: at page 2 with totalPages 2 nothing loads; at page 1 of 3 the page
                // becomes 2 and the result is appended.
                if (page < totalPages) {
                    page++
                    AppLogger.debug("START ViewModel: Loading page $page")
                    loadMovies()
                } else {
                    AppLogger.event("START ViewModel: Already on last page", "/internal/message", "INTERNAL")
                }
            }
            is LoadPreviousPage -> {
                AppLogger.debug("START ViewModel: OnLoadPreviousPage - current=$page")
                // An earlier page is not above lastPage, so its load replaces the list instead of
                // appending to it.
                if (page > 1) {
                    page--
                    AppLogger.debug("START ViewModel: Loading page $page")
                    loadMovies()
                } else {
                    AppLogger.event("START ViewModel: Already on first page", "/internal/message", "INTERNAL")
                }
            }
            is SelectMovie -> {
                selectMovie(event.index)
            }
            is ShowLoading -> {
                // isBusy is separate from isLoading, which only loadMovies sets and clears.
                _state.value = _state.value.copy(isBusy = true)
            }
            is HideLoading -> {
                _state.value = _state.value.copy(isBusy = false)
            }
            is SearchQuery -> {
                // A new query restarts at page 1; an empty query falls back to the genre or full
                // listing.
                currentSearch = event.value
                page = 1
                loadMovies()
            }
        }
    }

    fun loadMovies() {
        viewModelScope.launch {
            // Snapshot of the query so that a response to an older search can be recognised after
            // the suspend call.
            val search = currentSearch
            // If the response is dropped as stale, the newer query's own load clears this flag.
            _state.value = _state.value.copy(isLoading = true)

            try {
                AppLogger.debug("START ViewModel: loadMovies - genreId=$genreId, genreName=$genreTitle, search=$currentSearch, page=$page")

                // Priority: search, then genre, then all films; every call asks for 20 per page.
                val response = when {
                    currentSearch.isNotEmpty() -> {
                        // Поиск
                        startAlterexRepository.searchMovies(currentSearch, 20, page)
                    }
                    // Genre results are wrapped in the list-all response shape with links built
                    // locally; for page 2 of last_page 3, next is "?page=3" and prev is "?page=1".
                    genreId > 0 -> {
                        // Фильтр по жанру
                        val genreResponse = startAlterexRepository.getMoviesByGenre(genreId, 20, page, genreTitle)
                        // Конвертировать в формат основного ответа
                        GetAlterexShowListAllResponse(
                            data = genreResponse.data,
                            links = AlterexShowListAllLinksDTO(
                                first = "?page=1",
                                last = "?page=${genreResponse.meta.last_page}",
                                next = if (page < genreResponse.meta.last_page) "?page=${page + 1}" else null,
                                prev = if (page > 1) "?page=${page - 1}" else null
                            ),
                            meta = genreResponse.meta
                        )
                    }
                    else -> {
                        // Все фильмы
                        startAlterexRepository.getMoviesCompatible(20, page)
                    }
                }
                // The answer to an older query is dropped: the newer query's own load fills the list.
                if (search != currentSearch) return@launch

                // In the conversion below, quality is fixed to "HD", the added value is used both
                // as text and as-is, and the duration gets " мин" appended.
                AppLogger.debug("START ViewModel: Loaded ${response.data.size} movies")

                // Конвертировать в AlterexShowDTO
                val newMovies = response.data.map { movieDto ->
                    AlterexShowDTO_Num1(
                        movieDto.id.toString(),
                        "HD",
                        movieDto.name,
                        movieDto.added.toString(),
                        movieDto.added,
                        movieDto.poster,
                        movieDto.rating.toString(),
                        movieDto.age,
                        movieDto.genres,
                        movieDto.director,
                        movieDto.country,
                        movieDto.ratingMPA,
                        movieDto.adult,
                        movieDto.year.toString(),
                        "${movieDto.time} мин"
                    )
                }

                // Replace the list on a new context (genre/search changed), the first page or an empty result.
                // Otherwise APPEND.
                val isNewContext = (genreId != lastGenreId) || (currentSearch != lastSearchQuery)
                // Example: after page 1, loading page 2 in the same genre with 20 rows appends;
                // page 3 returning no rows replaces the list with an empty one; any genre or
                // search change replaces it.
                val shouldAppend = page > 1 && page > lastPage && !isNewContext && newMovies.isNotEmpty()
                movies = if (shouldAppend) {
                    AppLogger.debug("START ViewModel: APPEND mode - adding ${newMovies.size} to existing ${movies.size}")
                    movies + newMovies
                } else {
                    AppLogger.debug("START ViewModel: REPLACE mode - setting ${newMovies.size} movies (contextChanged=$isNewContext)")
                    newMovies
                }

                // Update tracking variables
                lastGenreId = genreId
                lastSearchQuery = currentSearch
                // Recorded only after success, so a failed load leaves the append decision based
                // on the previous good page.
                lastPage = page

                // Rebuilt from the whole accumulated list, with every row unselected; selection is
                // carried by selectedIndex instead.
                val moviesUi = movies.map {
                    // title, year (in the date column), age tag, quality, favourite, id, selected
                    ShowUI(it.title, it.year, it.age, it.quality, it.isFavourite, it.id, false)
                }

                // Taken from each response, so a search or genre with fewer pages lowers the bound
                // for LoadNextPage.
                totalPages = response.meta.last_page

                AppLogger.debug("START ViewModel: totalPages=$totalPages, currentPage=$page, moviesSize=${moviesUi.size}, rawDataSize=${movies.size}")
                // On append the cursor stays where it was; on replace it returns to the first row.
                _state.value = _state.value.copy(
                    movies = moviesUi,
                    selectedIndex = if (shouldAppend) _state.value.selectedIndex else 0,
                    page = page.toString(),
                    totalPages = totalPages.toString(),
                    moviesCount = movies.size.toString(),
                    isLoading = false
                )

                // Replacing fills the details and poster for the first film; appending leaves the
                // current details alone.
                if (!shouldAppend && moviesUi.isNotEmpty()) {
                    selectMovie(0)
                }
            } catch (e: Exception) {
                // Only the loading flag is reset; movies and the tracking fields keep their
                // earlier values.
                AppLog.error("START ViewModel: Error loading movies - ", e.message)
                _state.value = _state.value.copy(isLoading = false)
            }
        }
    }

    fun selectMovie(index: Int) {
        // An out-of-range index, including any index into an empty list, is ignored and the state
        // does not change.
        if (index >= 0 && index < movies.size) {
            val movie = movies[index]
            // rating, age tag, MPA rating, genres, country, year, duration, director
            val description = MovieDescriptionUI(
                movie.rating,
                movie.age,
                movie.ratingMPA,
                movie.genres?.joinToString(", ") { it.title } ?: "",
                movie.country.ifEmpty { "-" },
                movie.year.ifEmpty { "-" },
                movie.time.ifEmpty { "-" },
                movie.director
            )
            // The details show null genres as an empty string, the genre titles joined with ", ",
            // and an empty country, year or duration as "-".
            _state.value = _state.value.copy(
                selectedIndex = index,
                details = description,
                posterUrl = movie.poster
            )
        }
    }
}
