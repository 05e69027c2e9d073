package com.ixvoro.iptv.presentation.newui.alterex

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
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

/** A state the phone catalogue collects through [flow]. */
class FlowHolder<T>(val flow: StateFlow<T>)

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
        private set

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

    // The phone catalogue's view of the same state.
    private val _sort = MutableStateFlow(sort)
    private val _phoneCards = MutableStateFlow<List<cards.GridCard>>(emptyList())
    private val _phoneState = MutableStateFlow(cards.VideotekaState(""))
    private val _paging = MutableStateFlow(false)
    val sortHolder = FlowHolder(_sort)
    val cardsHolder = FlowHolder(_phoneCards)
    val stateHolder = FlowHolder(_phoneState)
    val loadingHolder = FlowHolder(_paging)
    val source: NewUiAlterexSource get() = mode

    /** Loads the genres and the first page of [source], once for this view model. */
    fun start(source: NewUiAlterexSource, genre: Int) {
        if (started) return
        loadSource(source, genre, genreName)
        refresh()
    }

    /** The catalogue and genre to show (the first call of the view model's life only). */
    fun loadSource(source: NewUiAlterexSource, genre: Int, name: String) {
        if (started) return
        started = true
        mode = source
        genreId = genre
        genreName = name
        publishState()
    }

    /** Loads the genres (while there are none) and the list over again. */
    fun refresh() {
        if (genres.value.isEmpty()) loadGenreChips()
        reload()
    }

    private fun loadGenreChips() {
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
        _phoneCards.value = emptyList()
        _phoneState.value = cards.VideotekaState(collectionId, inProgress = true)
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
                _phoneState.value = cards.VideotekaState(collectionId)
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
            GridCard(show.id.toString(), show.name, show.rating, show.poster.ifBlank { null }, index)
        }
        _noticeState.value = if (shows.isEmpty()) {
            if (isLocalCollection()) R.string.nalt_alterex_collection_empty else R.string.nalt_alterex_empty
        } else 0
        _loadState.value = false
        _phoneCards.value = shows.map { cards.GridCard(it.id, it.name, it.poster.ifBlank { null }, it.rating, catalogName) }
        _phoneState.value = cards.VideotekaState(catalogName)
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
        _paging.value = true
        viewModelScope.launch(Dispatchers.IO) {
            try {
                loadNearEndPages(start.first, start.second, PAGE_SIZE, genreId.toString(), key, start.third)
            } catch (e: CancellationException) {
                clearNearEndFlag()
                throw e
            } catch (e: Exception) {
                AppLogger.warn("NewUiAlterex: следующая страница «$key» не загрузилась — ${e.message}")
                clearNearEndFlag()
            } finally {
                _paging.value = false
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

    /** The phone catalogue's names of the same actions. */
    fun canFavourite(): Boolean = canToggle()

    suspend fun setFavourite(show: AlterexShowDTO_Num2, favourite: Boolean) = setChecked(show, favourite)

    fun setSort(value: SortByType) = changeSort(value)

    fun loadPage(position: Int) = onFocused(position)

    /** Genre [id] ([name]); [byViewer] tells a chip chosen from one the screen falls back to (only logged). */
    fun selectGenre(id: Int, name: String, byViewer: Boolean) {
        if (!byViewer) AppLogger.log("NewUiAlterex: жанр «$name» выбран экраном")
        selectGenre(id, name)
    }

    private fun publishState() {
        _sort.value = sort
        _state.value = NewUiAlterexState(screenKey(), genreId, sort)
    }

    companion object {
        const val PAGE_SIZE = 20
        const val NEAR_END = 20
        const val MAX_ITEMS = 1000
        const val ALL_GENRES = "Все"
    }
}
