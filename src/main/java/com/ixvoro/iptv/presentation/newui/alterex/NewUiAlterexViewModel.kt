package com.ixvoro.iptv.presentation.newui.alterex

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import cards.VideotekaState
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.stateIn
import com.ixvoro.iptv.R
import com.ixvoro.iptv.framework.data.enums.SortByType
import com.ixvoro.iptv.framework.data.repository.alterex.AlterexRepository
import com.ixvoro.iptv.framework.data.repository.alterex_start.StartAlterexRepository
import com.ixvoro.iptv.framework.domain.model.dto.alterex.select.AlterexShowDTO_Num2
import com.ixvoro.iptv.framework.domain.model.dto.common.GenreDTO
import com.ixvoro.iptv.presentation.newui.common.toShowDto
import dagger.hilt.android.lifecycle.HiltViewModel
import gridmodel.GridCard
import javax.inject.Inject
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.launch
import logging.AppLogger

/** What the catalogue screen shows: [screen] names the list (source, genre and sort) for the focus memory. */
data class NewUiAlterexState(
    val screen: String,
    val genreId: Int,
    val sort: SortByType,
)

/** One page of a catalogue: its films and the number of pages. */
data class AlterexPage(
    val shows: List<AlterexShowDTO_Num2>,
    val totalPages: Int,
)

/**
 * The new UI's catalogue (VOD or START): genres, a paged list of films (20 a page, more pages while
 * the focus nears the end), the sort, and the local collections of the VOD catalogue (favourites,
 * remembered positions).
 */
@HiltViewModel
class NewUiAlterexViewModel @Inject constructor(
    val alterexRepository: AlterexRepository,
    val startRepository: StartAlterexRepository,
) : ViewModel() {

    /** The catalogue shown; set once by [start]. */
    var mode: NewUiAlterexSource = NewUiAlterexSource.VOD
    val alterexSource: NewUiAlterexSource get() = mode

    /** The repository of the favourites and remembered films. */
    val repository: AlterexRepository get() = alterexRepository

    var genreId: Int = 0
    var genreName: String = ""
    var sort: SortByType = SortByType.ADDED

    val genres = MutableStateFlow<List<GenreDTO>>(emptyList())

    // Guarded by this (see the loaders): a load applies its result only while requestVersion is the
    // one it started with.
    var requestVersion = 0
    var items: List<AlterexShowDTO_Num2> = emptyList()
    var currentPage = 1
    var totalPages = 0
    var isLoading = false
    var nearEndRunning = false
    var focusedIndex = -1

    private var started = false
    private var loadJob: Job? = null

    private val _state = MutableStateFlow(NewUiAlterexState(screenKey(), genreId, sort))
    val state: StateFlow<NewUiAlterexState> = _state

    /** True while the first page of a list is loading. */
    private val _loadState = MutableStateFlow(false)
    val loadState: Flow<Boolean> = _loadState

    /** True while there are no genres to choose from (the categories bar takes no focus). */
    private val _lockState = MutableStateFlow(true)
    val lockState: Flow<Boolean> = _lockState

    /** The notice shown over the grid (a string resource), 0 for none. */
    private val _noticeState = MutableStateFlow(0)
    val noticeState: Flow<Int> = _noticeState

    /** The cards of the grid. */
    private val _itemsState = MutableStateFlow<List<GridCard>>(emptyList())
    val itemsState: Flow<List<GridCard>> = _itemsState

    /** Loads the genres and the first page of [source], once for this view model. */
    fun start(source: NewUiAlterexSource, genre: Int) {
        if (started) return
        started = true
        mode = source
        genreId = genre
        publishState()
        viewModelScope.launch(Dispatchers.IO) {
            try {
                loadGenres()
            } catch (e: CancellationException) {
                throw e
            } catch (e: Exception) {
                AppLogger.warn("NewUiAlterex: жанры $mode не загрузились — ${e.message}")
            }
            val loaded = genres.value
            if (loaded.isEmpty()) reportEmptyGenres()
            // START's genres come without «all»: the first chip is always genre 0.
            if (loaded.none { it.id == 0 }) genres.value = listOf(GenreDTO(0, ALL_GENRES, 0)) + loaded
            genreName = genres.value.firstOrNull { it.id == genreId }?.title.orEmpty()
            _lockState.value = genres.value.size <= 1
        }
        reload()
    }

    /** Starts the list over (genre or sort changed). */
    fun reload() {
        loadJob?.cancel()
        val key = screenKey()
        loadJob = viewModelScope.launch(Dispatchers.IO) {
            if (isLocalCollection()) resetAndLoadLocalCollection(key, PAGE_SIZE) else resetAndLoadCollection(key, PAGE_SIZE)
        }
    }

    /** Empties the list and loads its first page (or the whole local collection). */
    suspend fun reloadCollection(collectionId: String, page: Int) {
        val version = synchronized(this) {
            requestVersion++
            items = emptyList()
            currentPage = 1
            totalPages = 0
            isLoading = true
            nearEndRunning = false
            focusedIndex = -1
            requestVersion
        }
        _itemsState.value = emptyList()
        _noticeState.value = 0
        _loadState.value = true
        try {
            when (sort) {
                SortByType.FAVOURITES -> loadLocalCollection(false, collectionId, version)
                SortByType.MEMORIZED -> loadLocalCollection(true, collectionId, version)
                else -> loadFirstPageFromNetwork(page, genreId.toString(), collectionId, version)
            }
        } catch (e: CancellationException) {
            throw e
        } catch (e: Exception) {
            AppLogger.warn("NewUiAlterex: «$collectionId» не загрузился — ${e.message}")
            val current = synchronized(this) {
                if (requestVersion == version) isLoading = false
                requestVersion == version
            }
            if (current) {
                _noticeState.value = R.string.nalt_alterex_load_error
                _loadState.value = false
            }
        }
    }

    /** One page of the catalogue: [perPage] films of [genre] ("0" = all) in the current sort. */
    suspend fun fetchPage(perPage: Int, genre: String, page: Int): AlterexPage {
        val genreNumber = genre.toIntOrNull() ?: 0
        return when (mode) {
            NewUiAlterexSource.VOD -> {
                val order = if (sort == SortByType.NAME) "asc" else "desc"
                val response = alterexRepository.getShowListByGenre(perPage, page, sort.label, order, genreNumber)
                AlterexPage(response.data, response.meta.last_page)
            }
            NewUiAlterexSource.START -> if (genreNumber > 0) {
                val response = startRepository.getMoviesByGenre(genreNumber, perPage, page, genreName)
                AlterexPage(response.data, response.meta.last_page)
            } else {
                val response = startRepository.getMoviesCompatible(perPage, page)
                AlterexPage(response.data, response.meta.last_page)
            }
        }
    }

    /** Publishes [shows] as the grid's cards if the list is still the one of [expectedVersion]. */
    fun applyItems(catalogName: String, expectedVersion: Int, shows: List<AlterexShowDTO_Num2>) {
        if (synchronized(this) { requestVersion != expectedVersion }) return
        _itemsState.value = shows.mapIndexed { index, show ->
            GridCard(show.id.toString(), show.name, show.rating, show.poster.ifBlank { null }, index, catalogName)
        }
        _noticeState.value = if (shows.isEmpty()) {
            if (isLocalCollection()) R.string.nalt_alterex_collection_empty else R.string.nalt_alterex_empty
        } else 0
        _loadState.value = false
        AppLogger.log("NewUiAlterex: «$catalogName» показан — ${shows.size} карточек")
    }

    /**
     * The focus is on card [index]: when it is within 20 cards of the end and more pages exist, up
     * to three more pages are loaded (never beyond 1000 cards).
     */
    fun onFocused(index: Int) {
        val start = synchronized(this) {
            focusedIndex = index
            val remaining = items.size - 1 - index
            val more = !isLoading && !nearEndRunning && items.isNotEmpty() && remaining <= NEAR_END &&
                currentPage <= totalPages && items.size < MAX_ITEMS && !isLocalCollection()
            if (more) nearEndRunning = true
            if (more) Triple(items, currentPage, requestVersion) else null
        } ?: return
        val key = screenKey()
        viewModelScope.launch(Dispatchers.IO) {
            try {
                loadNearEndPages(start.first, start.second, PAGE_SIZE, genreId.toString(), key, start.third)
            } catch (e: CancellationException) {
                clearNearEndFlag()
                throw e
            } catch (e: Exception) {
                AppLogger.warn("NewUiAlterex: следующая страница «$key» не загрузилась — ${e.message}")
                clearNearEndFlag()
            }
        }
    }

    fun findShow(id: Int): AlterexShowDTO_Num2? = synchronized(this) { items.firstOrNull { it.id == id } }

    /** Favourites are kept for the VOD catalogue only. */
    fun canToggle(): Boolean = mode == NewUiAlterexSource.VOD

    /** Adds [show] to the favourites or removes it; the favourites list shown is reloaded. */
    suspend fun setChecked(show: AlterexShowDTO_Num2, checked: Boolean) {
        if (!canToggle()) return
        alterexRepository.setFavourite(toShowDto(show), checked)
        if (sort == SortByType.FAVOURITES) reloadCollection(screenKey(), PAGE_SIZE)
    }

    fun changeSort(value: SortByType) {
        if (value == sort) return
        sort = value
        publishState()
        reload()
    }

    /** Shows genre [id] ([name]); from a local collection it goes back to the catalogue. */
    fun selectGenre(id: Int, name: String) {
        if (id == genreId && !isLocalCollection()) return
        genreId = id
        genreName = name
        if (isLocalCollection()) sort = SortByType.ADDED
        publishState()
        reload()
    }

    /** The sorts the panel offers: START has its own order only; VOD also has its local collections. */
    fun sortChoices(): List<SortByType> = when (mode) {
        NewUiAlterexSource.VOD -> SortByType.values().filter { it.label.isNotEmpty() }
        NewUiAlterexSource.START -> listOf(SortByType.ADDED)
    }

    fun isLocalCollection(): Boolean = sort == SortByType.FAVOURITES || sort == SortByType.MEMORIZED

    private fun screenKey(): String = "$mode:$genreId:${sort.name}"

    private fun publishState() {
        _state.value = NewUiAlterexState(screenKey(), genreId, sort)
        _sort.value = sort
    }

    // ===== The touch catalogue's names for the same jobs =====

    /** A flow as the touch catalogue reads it. */
    class FlowHolder<T>(val flow: StateFlow<T>)

    private val _sort = MutableStateFlow(sort)
    val cardsHolder = FlowHolder(_itemsState)
    val loadingHolder = FlowHolder(_loadState)
    val sortHolder = FlowHolder(_sort)

    /** The list shown (its key is the cards' query key) and whether its first page is loading. */
    val stateHolder = FlowHolder(
        combine(state, _loadState) { value, loading -> VideotekaState(value.screen, loading) }
            .stateIn(viewModelScope, SharingStarted.Eagerly, VideotekaState(screenKey())),
    )

    val source: NewUiAlterexSource get() = mode

    /** [start] with the genre's [name] known beforehand (the genres loaded later name it again). */
    fun loadSource(source: NewUiAlterexSource, genre: Int, name: String) {
        if (!started) genreName = name
        start(source, genre)
    }

    fun refresh() = reload()

    fun canFavourite(): Boolean = canToggle()

    @JvmName("setSortTo")
    fun setSort(value: SortByType) = changeSort(value)

    suspend fun setFavourite(show: AlterexShowDTO_Num2, checked: Boolean) = setChecked(show, checked)

    /** [selectGenre]; with [force] the list of the same genre is loaded again. */
    fun selectGenre(id: Int, name: String, force: Boolean) {
        if (force && id == genreId && !isLocalCollection()) reload() else selectGenre(id, name)
    }

    /** The grid reached card [position]: the next pages load near the end, as for the focus. */
    fun loadPage(position: Int) = onFocused(position)

    fun findShow(id: String): AlterexShowDTO_Num2? = id.toIntOrNull()?.let { findShow(it) }

    companion object {
        const val PAGE_SIZE = 20
        const val NEAR_END = 20
        const val MAX_ITEMS = 1000
        const val ALL_GENRES = "Все"
    }
}
