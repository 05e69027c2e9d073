/*
 * Drives a live TV channel picker with a preview player. It holds the channel list, selected
 * index, genre, sort, favourites-empty flag and the selected channel's guide as LiveData, all
 * loaded from TvRepository. UI events enter through handleEvent, which re-sorts, steps the
 * selection in a circle or filters by a search query. List changes go through loadChannels and
 * selection changes through selectChannel, and each selection ends in previewChannel, which plays
 * the stream in one reused PlayerController, and in loadEpg, which fetches the programme list. The
 * sort is written to SharedPreferences on each change and read back in init, and onCleared
 * releases the player.
 */
package com.ixvoro.iptv.presentation.viewmodels.tv.select_show.live

import android.app.Application
import android.content.Context
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import tvcache.FavouriteChannelEntry
import cache.ChannelMemoryCache
import com.ixvoro.iptv.framework.domain.model.dto.tv.channel.TvShowDTO
import com.ixvoro.iptv.framework.data.enums.PlayerSourceType
import com.ixvoro.iptv.framework.data.enums.TvSortType
import com.ixvoro.iptv.framework.extensions.safeLaunch
import channel.model.TvChannelsOrderedDto
import dagger.hilt.android.lifecycle.HiltViewModel
import dagger.hilt.android.qualifiers.ApplicationContext
import e4.NextChannelEvent
import e4.PreviousChannelEvent
import e4.SearchEvent
import e4.SortEvent
import e4.TvSelectEvent
import j4.AppLog
import tv.TvRepository
import javax.inject.Inject
import kotlinx.coroutines.Job
import playback.PlayerController
import com.ixvoro.iptv.framework.util.player.VideoRole
import com.ixvoro.iptv.framework.util.player.createPlayer
import logging.AppLogger
/**
 * Built by Hilt with the application context. The context is cast to Application for
 * AndroidViewModel and is also used to create the player and to open the sort preferences.
 */
@HiltViewModel
class TvChannelShowLiveSelectViewModel @Inject constructor(
    @ApplicationContext private val appContext: Context,
    private val tvRepository: TvRepository
) : AndroidViewModel(appContext as Application) {

    /**
     * True while loadChannels does its work, and reset to false on both its success path and its
     * error path; search and favourite toggles do not change it.
     */
    private val _loading = MutableLiveData(false)
    val loading: LiveData<Boolean> = _loading

    /**
     * The list the screen shows. It is replaced whole by loadChannels, by search results and by
     * favourite toggles, and _selectedIndex is an index into it.
     */
    private val _channels = MutableLiveData<List<TvChannelsOrderedDto>>(emptyList())
    val channelsState: LiveData<List<TvChannelsOrderedDto>> = _channels

    /**
     * selectChannel and loadChannels write only indices inside the current list, while applySort
     * writes whatever index it is given.
     */
    private val _selectedIndex = MutableLiveData(0)
    val selectedIndexState: LiveData<Int> = _selectedIndex

    /**
     * Genre reused by search and by reloads that do not pass one; 0 is the fallback when the value
     * is null.
     */
    private val _genreId = MutableLiveData(0)
    val genreIdState: LiveData<Int> = _genreId

    private val _sortType = MutableLiveData<TvSortType>(TvSortType.NUMBER)
    val sortTypeState: LiveData<TvSortType> = _sortType

    /**
     * Set true only when a load with the FAVOURITES sort returns no channels; every other load
     * sets it to false.
     */
    private val _favouritesEmpty = MutableLiveData<Boolean>(false)
    val favouritesEmptyState: LiveData<Boolean> = _favouritesEmpty

    /** Today's EPG of the selected channel (the server's programme list for it). */
    private val _epgPrograms = MutableLiveData<List<TvShowDTO>>(emptyList())
    val epgProgramsState: LiveData<List<TvShowDTO>> = _epgPrograms
    /**
     * Job of the latest guide fetch, kept so that a newer selection can cancel it.
     */
    private var epgJob: Job? = null

    /**
     * Id of the channel whose stream was last started. It is set only after prepare and play
     * return inside the preview job, and it is cleared when a new preview begins; the debounce and
     * the same-channel check both read it.
     */
    private var previewChannelId: Int? = null
    /**
     * The job that either starts the next stream or waits out the debounce; each new preview
     * cancels the previous one.
     */
    private var previewJob: Job? = null
    /**
     * Public getter, private setter: the player is created in init and is released and nulled only
     * in onCleared.
     */
    var playerController: PlayerController? = null
        private set

    /** The TV repository, for screens that read a channel's guide themselves. */
    val repository: TvRepository get() = tvRepository

    /**
     * Runs once per ViewModel. It creates the preview player, then restores the saved sort so that
     * the sort is in place before any loadChannels call reads it.
     */
    init {
        // Initialize preview player for TV
        if (playerController == null) {
            playerController = createPlayer(appContext, PlayerSourceType.TV, VideoRole.PREVIEW)
            android.util.Log.d("TvSelectViewModel", "Preview player created")
        } else {
            android.util.Log.d("TvSelectViewModel", "Preview player already exists, skipping creation")
        }
        
        // Load saved sort type from SharedPreferences
        val sharedPrefs = appContext.getSharedPreferences("TvChannelSelectPrefs", Context.MODE_PRIVATE)
        // The stored value is an ordinal of TvSortType; when nothing has been stored yet, the
        // default 1 is used.
        val savedSortTypeOrdinal = sharedPrefs.getInt("current_sort_type", 1)
        // An ordinal outside the enum's range falls back to NUMBER instead of throwing.
        val savedSortType = TvSortType.values().getOrNull(savedSortTypeOrdinal) ?: TvSortType.NUMBER
        _sortType.value = savedSortType
        AppLogger.log("🔄 ViewModel: Loaded saved sort type: ${savedSortType.label}")
    }

    /**
     * Returns true for the four event kinds it handles and false for any other, so the caller can
     * tell whether the event was consumed. Sorting and search finish in viewModelScope coroutines,
     * so this can return before the LiveData change.
     */
    fun handleEvent(event: TvSelectEvent): Boolean {
        AppLog.logWithValue("🔄 ViewModel: handleTvChannelSelectEvent - ", event::class.simpleName)
        return when (event) {
            is SortEvent -> {
                val currentGenreId = _genreId.value ?: 0
                var sortType = event.sortType
                AppLogger.log("🔄 ViewModel: Sorting/filtering by ${sortType.label} for genre $currentGenreId")

                // FAVOURITES works as toggle between NUMBER and FAVOURITES
                if (sortType == TvSortType.FAVOURITES) {
                    // Example: with FAVOURITES already active, a second FAVOURITES event yields
                    // NUMBER; from any other sort it yields FAVOURITES. Every other sort type
                    // passes through unchanged.
                    val currentSort = _sortType.value ?: TvSortType.NUMBER
                    if (currentSort == TvSortType.FAVOURITES) {
                        // FAVOURITES is already active - switch to NUMBER (toggle OFF)
                        sortType = TvSortType.NUMBER
                        AppLogger.logInternal("⭐ ViewModel: FAVOURITES mode OFF - switching to NUMBER", "/internal/message", "INTERNAL")
                    } else {
                        // Turn FAVOURITES mode ON
                        AppLogger.logInternal("⭐ ViewModel: FAVOURITES mode ON - will show only favorite channels", "/internal/message", "INTERNAL")
                    }
                }

                _sortType.value = sortType
                saveSortType(sortType)
                // A new sort starts the selection again at index 0.
                loadChannels(currentGenreId, sortType, preserveCurrentSelection = false)
                AppLogger.log("✅ ViewModel: Channels reload requested with ${sortType.label} filter")
                true
            }

            is NextChannelEvent -> {
                AppLogger.logInternal("⏭️ ViewModel: Next channel requested", "/internal/message", "INTERNAL")
                val currentIndex = _selectedIndex.value ?: 0
                val channelsList = _channels.value ?: emptyList()
                AppLogger.log("🚨 ViewModel: nextChannel() called - current: $currentIndex, total: ${channelsList.size}")

                // Example: with 10 channels, index 9 wraps to 0 and index 3 moves to 4. With an
                // empty list nextIndex is 0, which selectChannel rejects as out of range, so
                // nothing changes.
                val nextIndex = if (currentIndex + 1 < channelsList.size) {
                    currentIndex + 1
                } else {
                    0 // Circular navigation - wrap to first channel
                }
                val navigationType = if (nextIndex == 0) "CIRCULAR to first" else "next"
                AppLogger.log("🔄 ViewModel: nextChannel calculated - $currentIndex → $nextIndex ($navigationType)")
                selectChannel(nextIndex)
                AppLogger.logInternal("✅ ViewModel: nextChannel() completed", "/internal/message", "INTERNAL")
                true
            }

            is PreviousChannelEvent -> {
                AppLogger.logInternal("⏮️ ViewModel: Previous channel requested", "/internal/message", "INTERNAL")
                val currentIndex = _selectedIndex.value ?: 0
                val channelsList = _channels.value ?: emptyList()
                AppLogger.log("🚨 ViewModel: previousChannel() called - current: $currentIndex, total: ${channelsList.size}")

                // Example: with 10 channels, index 0 wraps to 9. With an empty list the result is
                // -1, which selectChannel rejects.
                val previousIndex = if (currentIndex > 0) {
                    currentIndex - 1
                } else {
                    channelsList.size - 1 // Circular navigation - wrap to last channel
                }
                val navigationType = if (previousIndex == channelsList.size - 1) "CIRCULAR to last" else "previous"
                AppLogger.log("🔄 ViewModel: previousChannel calculated - $currentIndex → $previousIndex ($navigationType)")
                selectChannel(previousIndex)
                AppLogger.logInternal("✅ ViewModel: previousChannel() completed", "/internal/message", "INTERNAL")
                true
            }

            is SearchEvent -> {
                val query = event.query
                AppLogger.log("🔍 ViewModel: Search query received: '$query'")

                // The filtering runs in a coroutine, so handleEvent returns true before the list
                // changes.
                viewModelScope.safeLaunch {
                    try {
                        AppLogger.log("🔍 ViewModel: Processing search query: '$query'")

                        // Each non-empty query filters the full list for the current genre and
                        // sort. An empty query shows the full list again, via loadChannels.
                        if (query.isEmpty()) {
                            // Empty query - reload all channels
                            val currentGenreId = _genreId.value ?: 0
                            val currentSortType = _sortType.value ?: TvSortType.NUMBER
                            AppLogger.logInternal("🔍 ViewModel: Empty query - reloading all channels", "/internal/message", "INTERNAL")
                            // This reload also resets the selection to the first channel and
                            // restarts its preview and guide.
                            loadChannels(currentGenreId, currentSortType, false)
                            return@safeLaunch
                        }

                        // Filter current channels by query (in memory)
                        val currentChannels = tvRepository.getSortedOrderedList(_genreId.value ?: 0, _sortType.value ?: TvSortType.NUMBER)
                        // Example: the query 1 keeps a channel whose order number is 12 as well as
                        // one whose title contains 1. Title matching ignores case, number matching
                        // is a plain substring test on the decimal text, and a null title or a
                        // null number never matches.
                        val filteredChannels = currentChannels.filter { channelWithOrder ->
                            // Search by title (case-insensitive)
                            val titleMatch = channelWithOrder.entity.title?.contains(query, ignoreCase = true) == true

                            // Search by order number (exact match or contains)
                            val orderMatch = channelWithOrder.orderNumber.toString().contains(query) ||
                                           (channelWithOrder.entity.number != null && channelWithOrder.entity.number.toString().contains(query))

                            titleMatch || orderMatch
                        }

                        AppLogger.log("🔍 ViewModel: Found ${filteredChannels.size} matching channels out of ${currentChannels.size}")

                        // Update channels with filtered results
                        _channels.value = filteredChannels

                        // Reset selection to first item if search results found
                        if (filteredChannels.isNotEmpty()) {
                            // With no matches the list becomes empty while the old selected index,
                            // preview and guide stay as they were.
                            selectChannel(0)
                        }

                    } catch (e: Exception) {
                        AppLog.logWithValue("❌ ViewModel: Error processing search: ", e.message)
                    }
                }
                true
            }

            else -> {
                AppLog.logWithValue("⚠️ ViewModel: Unhandled event: ", event::class.simpleName)
                false
            }
        }
    }

    /**
     * Reloads the list for a genre and sort, then selects one channel. It stores the genre and
     * sort, fetches the list, publishes it, sets the favourites-empty flag, and starts the preview
     * and guide for the chosen index. It runs in a coroutine, so the LiveData may not yet be
     * updated when it returns.
     */
    fun loadChannels(genreId: Int, sortType: TvSortType, preserveCurrentSelection: Boolean = false) {
        viewModelScope.safeLaunch {
            try {
                AppLogger.log("🔄 ViewModel: loadChannels called - genreId: $genreId, sort: ${sortType.label}, preserveIndex: $preserveCurrentSelection")
                _loading.value = true

                // Сохраняем текущий индекс если нужно
                val currentIndex = if (preserveCurrentSelection) (_selectedIndex.value ?: 0) else 0

                // Recorded here so that later searches and reloads reuse this genre and sort.
                _genreId.value = genreId
                _sortType.value = sortType

                // Используем существующий метод для получения отсортированных каналов
                val channelList = tvRepository.getSortedOrderedList(genreId, sortType)
                AppLogger.log("✅ ViewModel: Got ${channelList.size} channels from repository")

                // Debug: check favorite status of first few channels
                channelList.take(5).forEachIndexed { index, channelWithOrder ->
                    val isFavorite = channelWithOrder.entity.favourite == 1
                    AppLogger.log("  Channel[$index]: ${channelWithOrder.entity.id} '${channelWithOrder.entity.title}' - favorite: $isFavorite")
                }

                _channels.value = channelList

                // Check for empty favorites list
                if (sortType == TvSortType.FAVOURITES && channelList.isEmpty()) {
                    AppLogger.logInternal("⚠️ ViewModel: FAVOURITES is EMPTY - no favorite channels", "/internal/message", "INTERNAL")
                    _favouritesEmpty.value = true
                } else {
                    _favouritesEmpty.value = false
                }

                // Выбираем канал
                if (channelList.isNotEmpty()) {
                    // Example: a preserved index 7 against a new list of 5 channels falls back to
                    // 0, while index 3 against the same list is kept.
                    val indexToSelect = if (preserveCurrentSelection && currentIndex < channelList.size) {
                        currentIndex
                    } else {
                        0
                    }
                    _selectedIndex.value = indexToSelect

                    // Запускаем превью выбранного канала
                    previewChannel(channelList[indexToSelect])
                    loadEpg(channelList[indexToSelect])
                    AppLogger.log("✅ ViewModel: Selected channel at index $indexToSelect for preview (preserved: $preserveCurrentSelection)")
                } else {
                    AppLogger.log("⚠️ ViewModel: No channels found for genreId: $genreId, sort: ${sortType.label}")
                }
                _loading.value = false
                AppLogger.logInternal("✅ ViewModel: loadChannels completed", "/internal/message", "INTERNAL")
            } catch (e: Exception) {
                AppLog.logWithValue("❌ ViewModel: Error loading channels: ", e.message)
                _loading.value = false
            }
        }
    }

    /**
     * Starts the preview for one channel. Calls can be deferred by the debounce, or dropped by the
     * adult check, the same-channel check or an empty URL.
     */
    fun previewChannel(channelWithOrder: TvChannelsOrderedDto) {
        val channelId = channelWithOrder.entity.id
        val currentTime = System.currentTimeMillis()

        // Debounce rapid channel switches (throttle to prevent rapid successive calls)
        if (currentTime - _lastPreviewTime < 300 && previewChannelId != null && previewChannelId != channelId) {
            AppLogger.logInternal("⏱️ Preview: Deferring - too fast (debounce)", "/internal/message", "INTERNAL")
            previewJob?.cancel()
            previewJob = viewModelScope.safeLaunch {
                kotlinx.coroutines.delay(300 - (currentTime - _lastPreviewTime))
                previewChannel(channelWithOrder)
            }
            return
        }
        // Stamped before the adult and same-channel checks, so a blocked or skipped call still
        // opens a new 300 ms window.
        _lastPreviewTime = currentTime

        // Check for adult channel - BLOCK preview if adult (double-safe check)
        val isAdultChannel = channelWithOrder.entity.adultFlag == 1 ||
            (channelWithOrder.entity.title?.let { title ->
                val titleMatch = title.contains("XXX", ignoreCase = true) ||
                title.contains("Porn", ignoreCase = true) ||
                title.contains("Adult", ignoreCase = true) ||
                title.contains("Эротика", ignoreCase = true) ||
                title.contains("18+", ignoreCase = true) ||
                title.contains("Взрослые", ignoreCase = true) ||
                title.contains("Sex", ignoreCase = true)
                if (titleMatch) {
                    AppLog.logWithValue("🔞 ViewModel: Adult TV channel detected by title: ", title)
                }
                titleMatch
            } ?: false) ||
            (channelWithOrder.entity.description?.let { description ->
                val descriptionMatch = description.contains("XXX", ignoreCase = true) ||
                description.contains("Porn", ignoreCase = true) ||
                description.contains("Adult", ignoreCase = true) ||
                description.contains("Эротика", ignoreCase = true) ||
                description.contains("18+", ignoreCase = true) ||
                description.contains("Взрослые", ignoreCase = true) ||
                description.contains("Sex", ignoreCase = true)
                if (descriptionMatch) {
                    AppLogger.log("🔞 ViewModel: Adult TV channel detected by description: $description")
                }
                descriptionMatch
            } ?: false)

        // A blocked channel stops and clears the player, then returns before any new preview job
        // is started.
        if (isAdultChannel) {
            AppLog.logWithValue("🔞 Preview: Adult channel preview blocked in ViewModel: ", channelWithOrder.entity.title)
            // Completely stop player for adult channels
            playerController?.let { player ->
                try {
                    player.stop()
                    player.clearMediaItems() // the stream goes; the player stays for the next preview
                } catch (e: Exception) {
                    AppLog.logWithValue("❌ Preview: Error stopping for adult channel: ", e.message)
                }
            }
            return
        }

        // Skip if same channel is already loading/playing (prevent duplicate loading)
        if (previewChannelId == channelId && previewJob?.isActive == true) {
            AppLogger.log("🎬 Preview: Same channel $channelId already loading/playing - skipping")
            return
        }

        // Cleared first so that if the new stream fails or has no URL, no channel counts as
        // playing, and the debounce and same-channel checks do not fire for it.
        previewChannelId = null // Reset preview ID since we're changing channels
        previewJob?.cancel()
        AppLogger.logInternal("🎬 Preview: Previous preview loading cancelled", "/internal/message", "INTERNAL")

        // Fully stop the previous stream (the player itself is kept for the next preview)
        playerController?.let { player ->
            try {
                AppLogger.logInternal("🛑 Preview: COMPLETE stop of previous stream", "/internal/message", "INTERNAL")
                // Stopping and clearing before the new job starts keeps the old stream from
                // playing while the new URL is prepared. Errors here are only logged and do not
                // prevent the new preview.
                player.pause()
                player.stop()
                player.clearMediaItems()
                AppLogger.logInternal("✅ Preview: Previous stream COMPLETELY stopped", "/internal/message", "INTERNAL")
            } catch (e: Exception) {
                AppLog.logWithValue("❌ Preview: Error stopping previous stream: ", e.message)
            }
        }

        previewJob = viewModelScope.safeLaunch {
            try {
                // A null URL becomes empty and is handled the same way: the player stays stopped
                // and previewChannelId stays null.
                val streamUrl = channelWithOrder.entity.streamUrl ?: ""
                if (streamUrl.isEmpty()) {
                    AppLogger.log("❌ Preview: Empty URL for channel $channelId")
                    return@safeLaunch
                }

                AppLogger.log("🎬 Preview: Loading channel $channelId: '${channelWithOrder.entity.title}', URL: $streamUrl")

                playerController?.let { player ->
                    // Prepare the stream URL, then start playback
                    player.prepare(streamUrl)
                    player.play()
                    player.resume()
                    // Set only after the calls above return without throwing, so a failed prepare
                    // leaves no channel marked as playing.
                    previewChannelId = channelId
                    AppLogger.log("✅ Preview: Successfully started channel $channelId")
                }
            } catch (e: kotlinx.coroutines.CancellationException) {
                AppLogger.log("⏸️ Preview: Loading cancelled for channel $channelId (fast switching)")
                // Rethrown so the coroutine ends as cancelled instead of falling into the generic
                // catch below.
                throw e
            } catch (e: Exception) {
                AppLogger.log("❌ Preview: Error loading channel $channelId: ${e.message}")
            }
        }
    }

    /**
     * Flips one channel's favourite state in the repository, then patches the shown list and the
     * memory cache instead of reloading. The list is not filtered again, so under the FAVOURITES
     * sort an unfavourited channel stays visible until the next loadChannels.
     */
    fun toggleChannelFavourite(channelId: Int) {
        viewModelScope.safeLaunch {
            try {
                AppLogger.log("🔄 ViewModel: toggleChannelFavourite($channelId) called")

                // Получаем текущий статус избранного
                val currentFavouriteStatus = tvRepository.isCurrentChannelFavourite(channelId)
                AppLogger.log("🔍 ViewModel: Current favourite status for channel $channelId: $currentFavouriteStatus")

                // Создаем запись для избранного
                val newFavouriteEntry = FavouriteChannelEntry.ofStream(channelId)

                // Переключаем, передавая ТЕКУЩИЙ статус
                tvRepository.toggleFavouriteChannel(newFavouriteEntry, currentFavouriteStatus)
                AppLogger.log("💾 ViewModel: Database updated for channel $channelId")

                // Обновляем список каналов локально без перезагрузки из БД
                val updatedChannels = (_channels.value ?: emptyList()).map { channelWithOrder ->
                    if (channelWithOrder.entity.id != null && channelWithOrder.entity.id == channelId) {
                        // Инвертируем статус, т.к. мы только что его изменили
                        val newFavouriteStatus = if (currentFavouriteStatus) 0 else 1
                        val updatedEntity = channelWithOrder.entity.copy(favourite = newFavouriteStatus)
                        AppLogger.log("✅ ViewModel: Updated channel '${channelWithOrder.entity.title}' favorite: $currentFavouriteStatus → ${newFavouriteStatus == 1}")
                        channelWithOrder.copy(entity = updatedEntity)
                    } else {
                        channelWithOrder
                    }
                }

                // Обновляем список каналов в память
                _channels.value = updatedChannels

                // Update OrderedChannelsStore as well to keep everything synchronized
                try {
                    // The cache receives the same list as _channels. A failure here is logged and
                    // undoes neither the repository change nor the LiveData update.
                    ChannelMemoryCache.put(updatedChannels)
                    AppLogger.logInternal("💾 ViewModel: OrderedChannelsStore updated with new favorite status", "/internal/message", "INTERNAL")
                } catch (e: Exception) {
                    AppLogger.log("❌ ViewModel: Error updating OrderedChannelsStore: ${e.message}")
                }

                AppLogger.log("✅ ViewModel: Channel $channelId favourite toggle completed")
                AppLogger.logInternal("✅ ViewModel: Updated channel list posted - UI should refresh", "/internal/message", "INTERNAL")

            } catch (e: Exception) {
                AppLogger.log("❌ ViewModel: Error toggling favourite: ${e.message}")
                AppLogger.log("❌ ViewModel: Stack trace: ${e.stackTraceToString()}")
            }
        }
    }

    // Throttle management for preview channel switching
    private var _lastPreviewTime: Long = 0

    /**
     * Central entry for changing the selection, used by next, previous and search. Out-of-range
     * indices, including -1 from an empty list, are logged and ignored, leaving the index, preview
     * and guide untouched.
     */
    fun selectChannel(index: Int) {
        val channelsList = _channels.value ?: emptyList()
        // The -1 serves only the log line when no index is set.
        val currentIndex = _selectedIndex.value ?: -1
        AppLogger.log("🔄 ViewModel: selectChannel($index) called - current: $currentIndex, total: ${channelsList.size}")
        if (index >= 0 && index < channelsList.size) {
            val channelToSelect = channelsList[index]
            AppLogger.log("✅ ViewModel: Selecting channel '${channelToSelect.entity.title}' at position $index")
            // The index is written before the preview and guide start, so observers see the new
            // selection even if the preview is deferred or blocked.
            _selectedIndex.value = index
            previewChannel(channelToSelect)
            loadEpg(channelToSelect)
            AppLogger.logInternal("✅ ViewModel: Channel selection completed - UI should update", "/internal/message", "INTERNAL")
        } else {
            AppLogger.log("❌ ViewModel: Invalid channel index $index (bounds: 0-${channelsList.size - 1})")
        }
    }

    /**
     * Loads the EPG of the selected channel from the server into epgProgramsState. A newer
     * selection cancels a load still running for an older one.
     */
    private fun loadEpg(channelWithOrder: TvChannelsOrderedDto) {
        // Cancelling first keeps a slow fetch for an earlier channel from overwriting the current
        // channel's guide when it arrives.
        epgJob?.cancel()
        epgJob = viewModelScope.safeLaunch {
            val programs = tvRepository.getAllTvShowsForChannel(channelWithOrder.entity.id)
            AppLogger.log("📺 ViewModel: EPG for channel ${channelWithOrder.entity.id}: ${programs.size} programs")
            _epgPrograms.value = programs
        }
    }

    /**
     * Leaves the empty favourites view: the list returns to the given sort (number order), and
     * the selection is kept when preserveCurrentSelection is set.
     */
    fun applySort(index: Int, sortType: TvSortType, preserveCurrentSelection: Boolean) {
        // Written before loadChannels so that, when the selection is preserved, this index is the
        // one kept.
        _selectedIndex.value = index
        _sortType.value = sortType
        saveSortType(sortType)
        loadChannels(_genreId.value ?: 0, sortType, preserveCurrentSelection)
    }

    /**
     * Сохраняет текущий тип сортировки в SharedPreferences
     */
    private fun saveSortType(sortType: TvSortType) {
        // Same preference file and key that init reads; apply writes the change in the background.
        val sharedPrefs = appContext.getSharedPreferences("TvChannelSelectPrefs", Context.MODE_PRIVATE)
        sharedPrefs.edit().putInt("current_sort_type", sortType.ordinal).apply()
        AppLogger.log("💾 ViewModel: Saved sort type: ${sortType.label}")
    }

    /**
     * Saves the sort, cancels any pending preview job, then stops, releases and disposes the
     * player and drops the reference; errors from the player are only logged.
     */
    override fun onCleared() {
        // Save sort type when ViewModel is destroyed
        val currentSortType = _sortType.value
        if (currentSortType != null) {
            saveSortType(currentSortType)
        }

        // Cancel preview loading job
        previewJob?.let { job: Job ->
            job.cancel()
            previewJob = null
        }

        // Release preview player
        playerController?.let { player ->
            try {
                player.stop()
                player.release()
                player.dispose()
            } catch (e: Exception) {
                AppLog.logWithValue("❌ Preview: Error releasing player: ", e.message)
            }
        }
        // Nulled together with previewChannelId so that no later call finds a released player or a
        // stale playing channel.
        playerController = null
        previewChannelId = null

        AppLogger.logInternal("✅ Preview: ViewModel cleared - all resources released", "/internal/message", "INTERNAL")
    }
}
