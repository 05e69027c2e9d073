/*
 * Builds the home screen's rows of cards and publishes the visible ones through a StateFlow for
 * the UI to collect. The section list is fixed once, at construction, from StartupMenuSettings.
 * Each section is then loaded lazily on the IO dispatcher the first time ensureSectionLoaded asks
 * for it. Every load ends in updateSection, which swaps one section under the instance lock and
 * republishes the filtered list. Failed ALTEREX and START loads are queued for
 * retryFailedSections. The TV row is rebuilt, serialised by refreshMutex, when the network
 * recovers, when the channel cache version changes, or when a favourite is toggled.
 */
package com.ixvoro.iptv.presentation.newui.home

import android.app.Application
import android.content.Context
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.viewModelScope
import com.ixvoro.iptv.R
import com.ixvoro.iptv.framework.data.enums.StartupMenuItemType
import com.ixvoro.iptv.framework.data.enums.TvSortType
import cache.ChannelMemoryCache
import com.ixvoro.iptv.framework.domain.model.dto.alterex.select.AlterexShowDTO_Num2
import com.ixvoro.iptv.framework.extensions.safeLaunch
import com.ixvoro.iptv.presentation.newui.common.getShowListAll
import filters.VideotekaFilter
import dagger.hilt.android.lifecycle.HiltViewModel
import dagger.hilt.android.qualifiers.ApplicationContext
import tv.TvRepository
import tvcache.FavouriteChannelEntry
import javax.inject.Inject
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.drop
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import logging.AppLogger
import network.NetworkEvents
import startup.StartupMenuSettings
import com.ixvoro.iptv.framework.data.repository.alterex.AlterexRepository
import com.ixvoro.iptv.framework.data.repository.alterex_start.StartAlterexRepository

/**
 * The injected application context is cast to Application for AndroidViewModel, so it must really
 * be the Application instance.
 */
@HiltViewModel
class NewUiHomeViewModel @Inject constructor(
    @ApplicationContext private val appContext: Context,
    val tvRepository: TvRepository,
    val alterexRepository: AlterexRepository,
    private val startAlterexRepository: StartAlterexRepository,
) : AndroidViewModel(appContext as Application) {

    /**
     * Only written to the log by retryFailedSections; it does not change how a retry runs.
     */
    enum class RetryTrigger {
        RESUME,
        NETWORK
    }

    /**
     * The full section list, including sections that are hidden right now; it is replaced, never
     * mutated, and only inside updateSection's lock.
     */
    private var sections: List<NewUiHomeSection> = buildSections()

    /**
     * Holds only sections that are loading, alwaysVisible or have cards, so a section that failed
     * with no cards drops out of the UI.
     */
    private val sectionsState = MutableStateFlow(sections.nonEmpty())

    val sectionsFlow: StateFlow<List<NewUiHomeSection>> = sectionsState.asStateFlow()

    /**
     * The DTOs behind the START cards in card order, so a card's index points back to its item;
     * alterexCards below does the same for ALTEREX after rotation.
     */
    var startCards: List<AlterexShowDTO_Num2> = emptyList()
        private set
    var alterexCards: List<AlterexShowDTO_Num2> = emptyList()
    /**
     * The last NUMBER-sorted channel list; refreshChannelsIfNeeded compares a fresh fetch against
     * it to decide whether to rebuild.
     */
    @Volatile
    private var channels: List<Any?> = emptyList()
    /**
     * Null until the first publishChannels, and a null value forces a rebuild on the next refresh.
     */
    @Volatile
    private var channelsVersion: Long? = null

    /** Секции, для которых первичная загрузка уже запускалась. */
    private val requestedSections = LinkedHashSet<NewUiHomeSectionId>()

    /** Секции, которые не загрузились — их перепробует retryFailedSections. */
    private val failedSections = LinkedHashSet<NewUiHomeSectionId>()

    /**
     * Serialises refresh rebuilds so that the two collectors and setChannelFavourite cannot
     * interleave publishChannels calls.
     */
    private val refreshMutex = Mutex()

    /**
     * FAVOURITES when the TV row was built from favourites, otherwise NUMBER; it is set on each
     * publish.
     */
    @Volatile
    var sortType: TvSortType = TvSortType.NUMBER
        private set

    private val loadDispatcher: CoroutineDispatcher = Dispatchers.IO

    /**
     * drop(1) skips the value the version flow emits as soon as it is collected, so only later
     * cache changes trigger a refresh.
     */
    init {
        NetworkEvents.register(appContext)
        viewModelScope.launch {
            NetworkEvents.recovered.collect {
                refreshChannelsIfNeeded()
            }
        }
        viewModelScope.launch {
            ChannelMemoryCache.version.drop(1).collect {
                refreshChannelsIfNeeded()
            }
        }
    }

    /**
     * Removes shows that VideotekaFilter.shouldHideShow marks hidden, before any card counting or
     * rotation.
     */
    private fun List<AlterexShowDTO_Num2>.filterVisible(): List<AlterexShowDTO_Num2> =
        filterNot { VideotekaFilter.shouldHideShow(it) }

    /**
     * A section stays visible while loading, when it is alwaysVisible, or once it has at least one
     * card.
     */
    private fun List<NewUiHomeSection>.nonEmpty(): List<NewUiHomeSection> =
        filter { it.loading || it.alwaysVisible || it.cards.isNotEmpty() }

    /**
     * TV is always first; the others follow in a fixed order when their item is in
     * StartupMenuSettings.items at construction. Sections added later in the settings do not
     * appear.
     */
    private fun buildSections(): List<NewUiHomeSection> = buildList {
        add(NewUiHomeSection(NewUiHomeSectionId.TV, appContext.getString(R.string.newui_home_section_channels)))
        if (StartupMenuItemType.ALTEREX in StartupMenuSettings.items) {
            add(NewUiHomeSection(NewUiHomeSectionId.ALTEREX, appContext.getString(R.string.newui_home_section_alterex)))
        }
        if (StartupMenuItemType.ALTEREX_START in StartupMenuSettings.items) {
            add(NewUiHomeSection(NewUiHomeSectionId.START, appContext.getString(R.string.newui_home_section_start)))
        }
        // HDREZKA carries one static shortcut card, is not loading and is alwaysVisible, so
        // loadSection never fetches anything for it.
        if (StartupMenuItemType.HDREZKA in StartupMenuSettings.items) {
            add(
                NewUiHomeSection(
                    id = NewUiHomeSectionId.HDREZKA,
                    title = appContext.getString(R.string.newui_home_section_hdrezka),
                    cards = listOf(
                        NewUiHomeCard(
                            id = "hdrezka_open",
                            title = appContext.getString(R.string.newui_home_hdrezka_card_title),
                            subtitle = appContext.getString(R.string.newui_home_hdrezka_card_subtitle),
                            imageUrl = null,
                            placeholderRes = R.drawable.ic_rezka,
                            isShortcut = true,
                            iconRes = R.drawable.ic_hdrezka,
                        )
                    ),
                    loading = false,
                    alwaysVisible = true,
                )
            )
        }
    }

    /**
     * This is the error path of every load: it clears loading and keeps whatever cards the section
     * had. Only ALTEREX and START are queued for retry.
     */
    private fun markLoaded(id: NewUiHomeSectionId) {
        AppLogger.log("NewUiHome: секция $id не загрузилась, остаётся пустой")
        // Запоминаем незагруженную онлайн-секцию — её дозагрузит retryFailedSections.
        if (id == NewUiHomeSectionId.ALTEREX || id == NewUiHomeSectionId.START) {
            synchronized(this) { failedSections.add(id) }
        }
        updateSection(id) { section -> section.copy(loading = false) }
    }

    /**
     * Mapping and publishing under one lock keeps concurrent IO loads from overwriting each
     * other's section updates.
     */
    private fun updateSection(id: NewUiHomeSectionId, transform: (NewUiHomeSection) -> NewUiHomeSection) {
        synchronized(this) {
            sections = sections.map { if (it.id == id) transform(it) else it }
            sectionsState.value = sections.nonEmpty()
        }
    }

    /**
     * Each case launches its own coroutine, and its onError hands the id to markLoaded. Ids with
     * no case, such as HDREZKA, do nothing.
     */
    private fun loadSection(id: NewUiHomeSectionId) {
        when (id) {
            NewUiHomeSectionId.TV -> viewModelScope.safeLaunch(
                context = loadDispatcher,
                onError = { markLoaded(NewUiHomeSectionId.TV) },
                block = {
                    publishChannels()
                    // Версия списка каналов сменилась во время загрузки — пересобираем ряд ещё раз.
                    if (ChannelMemoryCache.version.value != channelsVersion) refreshChannelsIfNeeded()
                },
            )
            NewUiHomeSectionId.ALTEREX -> viewModelScope.safeLaunch(
                context = loadDispatcher,
                onError = { markLoaded(NewUiHomeSectionId.ALTEREX) },
                block = { loadAlterexBody() },
            )
            NewUiHomeSectionId.START -> viewModelScope.safeLaunch(
                context = loadDispatcher,
                onError = { markLoaded(NewUiHomeSectionId.START) },
                block = { loadStartBody() },
            )
            else -> Unit
        }
    }

    /**
     * Fetches up to 48 shows (page 1, "added", "desc") and filters them. If more than 12 remain,
     * it takes 12 in a row starting at a seed-derived offset, wrapping around.
     */
    private suspend fun loadAlterexBody() {
        val response = alterexRepository.getShowListAll(48, 1, "added", "desc")
        var list = response.data.filterVisible()
        val seed = AlterexRotation.rotationSeed.value
        // Берём 12 карточек подряд со сдвигом от seed, по кругу.
        if (list.size > 12) {
            // The double modulo keeps the offset in range for negative seeds. For example, with 40
            // items and seed -7, the offset is 33 and the cards are items 33 to 39 and then 0 to
            // 4.
            val offset = (((seed % list.size) + list.size) % list.size).toInt()
            list = (0 until 12).map { i -> list[(offset + i) % list.size] }
        }
        alterexCards = list
        AppLogger.log("NewUiHome: секция «Видеотека» — ${list.size} карточек")
        val cards = list.mapIndexed { index, item -> item.toCard(index) }
        updateSection(NewUiHomeSectionId.ALTEREX) { it.copy(cards = cards, loading = false) }
    }

    /**
     * Fetches up to 24 shows and keeps the first 12 that pass the filter, with no rotation.
     */
    private suspend fun loadStartBody() {
        val response = startAlterexRepository.getShowListAll(24, 1, "added", "desc")
        val list = response.data.filterVisible().take(12)
        startCards = list
        AppLogger.log("NewUiHome: секция «СТАРТ» — ${list.size} карточек")
        val cards = list.mapIndexed { index, item -> item.toCard(index) }
        updateSection(NewUiHomeSectionId.START) { it.copy(cards = cards, loading = false) }
    }

    /**
     * Favourites are fetched only when the channel list is non-empty. When there are none, the row
     * falls back to NUMBER order.
     */
    private suspend fun publishChannels() {
        // The version is captured before fetching. If the cache changes mid-fetch, the stored
        // version is stale and the caller's comparison triggers another rebuild.
        channelsVersion = ChannelMemoryCache.version.value
        channels = tvRepository.getSortedOrderedList(0, TvSortType.NUMBER)
        val favourites = if (channels.isEmpty()) emptyList() else tvRepository.getSortedOrderedList(0, TvSortType.FAVOURITES)
        val showFavourites = favourites.isNotEmpty()
        val sorted = if (showFavourites) favourites else tvRepository.getSortedOrderedList(0, TvSortType.NUMBER)
        // Hidden channels are skipped before the cap of 12, so the card index counts shown cards
        // only. A blank name falls back to the formatted order-number title, which is also the
        // subtitle.
        val cards = sorted.asSequence()
            .filterNot { ordered -> VideotekaFilter.shouldHideChannel(ordered.entity) }
            .take(12)
            .mapIndexed { index, ordered ->
                val fallbackTitle = appContext.getString(R.string.newui_home_channel_title, ordered.orderNumber)
                val channel = ordered.entity
                NewUiHomeCard(
                    id = "tv_${channel.id}",
                    title = channel.name.takeIf { it.isNotBlank() } ?: fallbackTitle,
                    subtitle = fallbackTitle,
                    imageUrl = channel.logo,
                    placeholderRes = R.drawable.ic_tv,
                    index = index,
                )
            }
            .toList()
        AppLogger.log("NewUiHome: секция «Каналы» — ${cards.size} карточек из ${sorted.size} ${if (showFavourites) "избранных каналов" else "каналов плейлиста"}")
        sortType = if (showFavourites) TvSortType.FAVOURITES else TvSortType.NUMBER
        updateSection(NewUiHomeSectionId.TV) {
            it.copy(
                title = appContext.getString(if (showFavourites) R.string.newui_home_section_favourites else R.string.newui_home_section_channels),
                cards = cards,
                loading = false,
            )
        }
    }

    /**
     * Returns while the TV section is still loading, so it does not run ahead of the first load.
     */
    fun refreshChannelsIfNeeded() {
        val tvSection = sections.firstOrNull { it.id == NewUiHomeSectionId.TV } ?: return
        if (tvSection.loading) return
        viewModelScope.safeLaunch(context = loadDispatcher) {
            refreshMutex.withLock {
                val latest = tvRepository.getSortedOrderedList(0, TvSortType.NUMBER)
                // A rebuild happens when the fetched list differs from the cached one, when
                // nothing has been published yet, or when the cache version moved since the last
                // publish.
                if (latest != channels || channelsVersion == null || ChannelMemoryCache.version.value != channelsVersion) {
                    AppLogger.log("NewUiHome: состав избранного или список каналов изменился — пересобираем ряд «Каналы»")
                    publishChannels()
                }
            }
        }
    }

    /**
     * Перепробовать секции, которые не загрузились.
     *
     * @param trigger событие, вызвавшее повтор; попадает в лог.
     */
    fun retryFailedSections(trigger: RetryTrigger) {
        // Берём и очищаем failedSections под тем же локом, под которым их пополняет markLoaded().
        val retry = synchronized(this) {
            // Ids whose section no longer exists are dropped. The set is cleared either way, so a
            // failure during the retry queues the id again.
            val retry = failedSections.filter { hasSection(it) }
            failedSections.clear()
            retry
        }
        if (retry.isEmpty()) return
        AppLogger.log("NewUiHome: повтор секций $retry — событие $trigger")
        // This calls loadSection directly because these ids are already in requestedSections and
        // ensureSectionLoaded would skip them.
        retry.forEach { loadSection(it) }
    }

    /**
     * Checks the full section list, including sections that are currently hidden.
     */
    fun hasSection(id: NewUiHomeSectionId): Boolean =
        sections.any { it.id == id }

    fun ensureSectionLoaded(id: NewUiHomeSectionId) {
        if (!hasSection(id)) return
        // LinkedHashSet.add returns false for an id already present, so each section is started at
        // most once here; later loads come only from retry or refresh.
        if (!requestedSections.add(id)) return
        loadSection(id)
    }

    /** Marks the channel favourite ([favourite] true) or not, as the card menu chose. */
    suspend fun setChannelFavourite(channelId: Int, favourite: Boolean) {
        // toggleFavouriteChannel takes the state before the change.
        tvRepository.toggleFavouriteChannel(FavouriteChannelEntry(channelId), !favourite)
        // The row is rebuilt only if refreshChannelsIfNeeded finds that the NUMBER list or the
        // cache version changed.
        refreshChannelsIfNeeded()
    }

    /**
     * The subtitle joins a positive year and a non-blank country with " · ". Year 2019 and
     * "France" give "2019 · France", while year 0 and a blank country give "". A blank poster
     * becomes a null imageUrl.
     */
    private fun AlterexShowDTO_Num2.toCard(index: Int) = NewUiHomeCard(
        id = "vod_$id",
        title = name,
        subtitle = listOfNotNull(year.takeIf { it > 0 }?.toString(), country.takeIf { it.isNotBlank() }).joinToString(" · "),
        imageUrl = poster.takeIf { it.isNotBlank() },
        placeholderRes = R.drawable.ic_videotheque,
        index = index,
        isVod = true,
        shape = NewUiHomeCardShape.POSTER,
    )
}
