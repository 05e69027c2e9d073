package com.ixvoro.iptv.presentation.newui.search

import android.app.Application
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.ixvoro.iptv.framework.data.enums.TvSortType
import com.ixvoro.iptv.framework.domain.model.dto.alterex.select.AlterexShowDTO_Num2
import com.ixvoro.iptv.presentation.newui.alterex.NewUiAlterexSource
import dagger.hilt.android.lifecycle.HiltViewModel
import gridmodel.GridCard
import javax.inject.Inject
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch
import logging.AppLogger
import searchmodel.ChannelSearchItem
import searchmodel.VideotekaSearchItem
import textutil.normalizeForSearch
import channel.model.TvChannelsOrderedDto
import com.ixvoro.iptv.presentation.newui.common.getShowListAll
import kotlinx.coroutines.Dispatchers
import tv.TvRepository
import tvpaging.ChannelPager
import com.ixvoro.iptv.framework.data.repository.alterex.AlterexRepository
import videotekamodel.AlterexFilter
import com.ixvoro.iptv.framework.data.repository.alterex_start.StartAlterexRepository

/**
 * Состояние NewUi-поиска: клиентский фильтр уже загруженных списков каналов и каталога видеотеки.
 */
@HiltViewModel
class NewUiSearchViewModel @Inject constructor(
    application: Application,
    val tvRepository: TvRepository,
    private val alterexRepository: AlterexRepository,
    private val startAlterexRepository: StartAlterexRepository,
) : ViewModel() {

    /** Где искать: в каналах или в видеотеке. */
    var scope = NewUiSearchScope.CHANNELS

    /** Какой каталог искать, когда [scope] == [NewUiSearchScope.ALTEREX] — VOD или START. */
    var alterexSource = com.ixvoro.iptv.presentation.newui.alterex.NewUiAlterexSource.VOD

    private val _query = MutableStateFlow("")
    val query = _query.asStateFlow()

    /** The text of the search field: results follow it. */
    fun setQuery(text: String) {
        _query.value = text
    }

    private val _channelResults = MutableStateFlow<List<TvChannelsOrderedDto>>(emptyList())
    val channelResults = _channelResults.asStateFlow()

    private val _alterexResults = MutableStateFlow<List<GridCard>>(emptyList())
    val alterexResults = _alterexResults.asStateFlow()

    private val _loading = MutableStateFlow(false)
    val loading = _loading.asStateFlow()

    private val _alterexError = MutableStateFlow(false)
    val alterexError = _alterexError.asStateFlow()

    /** Полный список каналов с предрасчитанной строкой для поиска. */
    private var allChannels: List<ChannelSearchItem> = emptyList()

    /** Полный каталог видеотеки с предрасчитанными полями поиска. */
    private var allAlterex: List<VideotekaSearchItem> = emptyList()

    /** Фильмы видеотеки, которые не скрыты [AlterexFilter]. */
    private var allAlterexShows = emptyList<AlterexShowDTO_Num2>()

    var loadedChannels = false
        private set

    var loadedAlterex = false
        private set

    /** Подгружает каталог фильмов видеотеки выбранного источника (не больше [MAX_ALTEREX_PAGES] страниц). */
    suspend fun loadAlterexCatalog() {
        try {
            val allShows = mutableListOf<AlterexShowDTO_Num2>()
            // Повторы по id пропускаем.
            val seenShowIds = mutableSetOf<Int>()
            val perPage = 1000
            var page = 1
            do {
                val response = when (alterexSource) {
                    com.ixvoro.iptv.presentation.newui.alterex.NewUiAlterexSource.VOD ->
                        alterexRepository.getShowListAll(perPage, page, "name", "asc")
                    com.ixvoro.iptv.presentation.newui.alterex.NewUiAlterexSource.START ->
                        startAlterexRepository.getShowListAll(perPage, page, "name", "asc")
                }
                for (show in response.data) {
                    if (seenShowIds.add(show.id)) {
                        allShows.add(show)
                    }
                }
                page++
            } while (page <= response.meta.last_page && page <= MAX_ALTEREX_PAGES)

            // Hidden shows are dropped after deduplication, so card order counts visible shows
            // only.
            allAlterexShows = allShows.filter { !AlterexFilter.isHidden(it) }

            val prefix = when (alterexSource) {
                NewUiAlterexSource.VOD -> "search:vod"
                NewUiAlterexSource.START -> "search:start"
            }
            // order starts at 0 and keeps the name-ascending sequence the pages were requested in.
            allAlterex = allAlterexShows.mapIndexed { index, show ->
                VideotekaSearchItem(
                    title = show.name.normalizeForSearch(),
                    year = show.year,
                    genres = show.genres.orEmpty().map { it.title.normalizeForSearch() },
                    // Префикс источника разделяет id карточек VOD и START.
                    card = GridCard(
                        id = "${prefix}_${show.id}",
                        title = show.name,
                        rating = show.rating,
                        posterUrl = show.poster?.ifBlank { null },
                        order = index,
                    ),
                )
            }
            _loading.value = false
            AppLogger.log("NewUiSearch: каталог видеотеки ${alterexSource} — ${allAlterexShows.size} фильмов")
            // Applies the query typed while loading, so results appear without new input.
            applyFilter(_query.value)
        } catch (e: CancellationException) {
            // Cancellation is rethrown so the Throwable branch below never swallows coroutine
            // cancellation.
            throw e
        } catch (e: Throwable) {
            _loading.value = false
            _alterexError.value = true
            AppLogger.log("NewUiSearch: каталог видеотеки $alterexSource не загрузился")
        }
    }

    /** Подгружает список каналов для поиска. */
    suspend fun loadChannels() {
        try {
            val channels = ChannelPager.fetch(tvRepository, 0, TvSortType.NUMBER)
            // Names are normalized once here, so each keystroke only compares prepared strings.
            allChannels = channels.map { ChannelSearchItem(it, it.entity.name.normalizeForSearch()) }
            _loading.value = false
            // Сразу применяем текущий запрос к загруженному списку.
            applyFilter(_query.value)
        } catch (e: CancellationException) {
            throw e
        } catch (e: Throwable) {
            _loading.value = false
            AppLogger.log("NewUiSearch: список каналов не прочитался — искать не по чему")
        }
    }

    init {
        // Каждое новое значение запроса заново фильтрует списки.
        viewModelScope.launch(Dispatchers.Default) {
            // Each query value runs applyFilter. Both loads also call it directly, so results
            // refresh whichever comes last.
            _query.collect { applyFilter(it) }
        }
    }

    /**
     * scope is read on every call. Changing scope alone does not refresh results until the next
     * query value or load.
     */
    private fun applyFilter(q: String) {
        val needle = q.normalizeForSearch()
        when (scope) {
            NewUiSearchScope.CHANNELS -> {
                // Channels match only by substring of the normalized name.
                val results = allChannels
                    .filter { needle.isNotEmpty() && needle in it.title }  // Для пустого запроса ничего не показываем - как любой поиск до первого символа, ждём ввода.
                    .map { it.item }
                _channelResults.value = results
            }
            NewUiSearchScope.ALTEREX -> {
                val results = allAlterex
                    .filter {
                        // Unlike channels, an empty query lists the whole catalog. "2019" matches
                        // year 2019, while "201" only reaches the title and genre checks. A year
                        // of 0 or below never matches by year.
                        needle.isEmpty() ||
                            needle in it.title ||
                            // Год совпадает только при точном вводе четырёх цифр.
                            (it.year > 0 && needle.length == 4 && needle.all { c -> c in '0'..'9' } && needle == it.year.toString()) ||
                            it.genres.any { g -> needle in g }
                    }
                    .map { it.card }
                _alterexResults.value = results
            }
        }
    }

    /** Scope and source are fixed once, when the screen is first made. */
    var initialized = false

    /** The list to search was asked for once; a recreated screen does not load it again. */
    var loaded = false

    /** True while the list to search loads. */
    val loadingState: MutableStateFlow<Boolean> get() = _loading

    /** The shows of [alterexResults]' cards, in the cards' order (a card's order is its show's index). */
    val alterexShows: List<AlterexShowDTO_Num2> get() = alterexResults.value.map { allAlterexShows[it.order] }

    companion object {

        /**
         * Bounds catalog loading whatever last_page the server reports.
         */
        private const val MAX_ALTEREX_PAGES = 5
    }
}
