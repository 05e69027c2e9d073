/*
 * Drives a live TV player screen: it owns one media3 player controller, switches channels, keeps
 * the current EPG show and its progress in one state flow, and handles toolbar auto-hide, digit
 * entry and scroll-to-archive requests. Each channel change ends in loadChannel, which stores the
 * channel's list index in shared preferences and makes sure a player exists. It then launches one
 * coroutine that clears the old state and publishes the channel and its EPG, and another that sets
 * the stream URL and starts a once-per-second position loop. Step, number and digit switches look
 * up a repository entry and pass it to playOrderedChannel, which calls loadChannel and then
 * loadEpg. The position loop and EPG loads both write the show and its progress into the same
 * flow, which uiFlow maps for the UI, while player flags are mirrored into LiveData. onCleared
 * cancels the jobs and the pending hide task and releases the player.
 */
package com.ixvoro.iptv.presentation.viewmodels.tv.player.live

import android.app.Application
import android.content.Context
import android.os.Handler
import android.os.Looper
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import androidx.media3.common.MediaItem
import androidx.media3.common.PlaybackException
import androidx.media3.common.Player
import cache.ChannelMemoryCache
import com.ixvoro.iptv.framework.data.enums.PlayerSourceType
import com.ixvoro.iptv.framework.data.enums.ScrollDirectionType
import com.ixvoro.iptv.framework.data.enums.TvChannelShowLivePlayerErrorType
import com.ixvoro.iptv.framework.data.enums.TvSortType
import com.ixvoro.iptv.framework.domain.model.dto.player.PlayerTimeBarDTO
import com.ixvoro.iptv.framework.domain.model.dto.tv.channel.TvShowDTO
import com.ixvoro.iptv.framework.extensions.safeLaunch
import com.ixvoro.iptv.framework.util.player.PlayerType
import dagger.hilt.android.lifecycle.HiltViewModel
import dagger.hilt.android.qualifiers.ApplicationContext
import channel.model.LivePlayerChannelData
import channel.model.TvChannelShowPlayingDto
import channel.model.TvChannelsOrderedDto
import entity.TvChannelKey
import com.ixvoro.iptv.framework.util.player.createPlayer
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import logging.AppLogger
import playback.PlayerController
import liveplayer.ShowLivePlayerDataState
import liveplayer.copy
import app.logging.loki.SimpleLogger
import tv.TvChannel
import tv.TvRepository
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import javax.inject.Inject
import kotlin.math.abs

/**
 * ViewModel for the live TV player of a TV channel.
 */
@HiltViewModel
class TvChannelShowLivePlayerViewModel @Inject constructor(
    @ApplicationContext private val appContext: Context,
    private val tvRepository: TvRepository,
) : AndroidViewModel(appContext as Application) {

    /**
     * Null before creation and after onCleared; recreatePlayer only builds a controller while this
     * is null, so a view model holds at most one at a time.
     */
    private var playerController: PlayerController? = null

    /** The player of the screen (null once released). */
    val player: PlayerController? get() = playerController

    /** Callback used to request a switch to the archive player at the given time */
    var state: ((Long) -> Unit)? = null

    // ===============================
    // TIMER MANAGEMENT
    // ===============================
    
    /** Jobs für Kanal-Operationen */
    private var positionTrackingJob: Job? = null
    /**
     * Read-only view of the once-per-second loop launched by startPositionTracking; it stays null
     * until that method first runs.
     */
    val positionJob: Job? get() = positionTrackingJob
    /**
     * Holds the coroutine that sets the media source; loadChannel cancels it before launching the
     * next one, so a quick second channel change does not leave the older start running.
     */
    private var channelLoadJob: Job? = null
    /**
     * Pending two-second digit timer from handleDigit; each accepted digit cancels and replaces
     * it, and onCleared cancels it.
     */
    var digitJob: Job? = null
    
    /**
     * Timer für automatisches Verstecken des Toolbars
     */
    private var toolbarHideTask: Runnable? = null
    /**
     * Delay between startToolbarHideTimer scheduling the hide task and the toolbar being hidden.
     */
    private val toolbarHideDelayMs = 5000L  // 5 seconds
    /**
     * Bound to the main looper, so the hide task runs on the main thread and
     * cancelToolbarHideTimer can take it back with removeCallbacks.
     */
    private val mainHandler = Handler(Looper.getMainLooper())
    
    // ===============================
    // SCROLL/SEEK ACCUMULATION ANALYZER
    // ===============================
    /**
     * Accumulated scroll offset in steps (1 step = 60 seconds)
     */
    var scrollIterations = 0
    /**
     * Base time for scroll calculation (set at scroll start)
     */
    var scrollBaseTime: Long = 0L
    /**
     * Flag: true while scroll is in progress (for debounce)
     */
    var isScrolling = false
    /**
     * Scroll direction from scroll event (stored for deferred processing)
     */
    var scrollDirection: ScrollDirectionType? = null

    /** Time at which the last channel load was started */
    var loadStartTime: Long = 0L

    /**
     * True only while the player reports STATE_BUFFERING; written by the listener that
     * recreatePlayer registers.
     */
    private val _isLoading: MutableLiveData<Boolean> = MutableLiveData(false)
    val isLoading: LiveData<Boolean> = _isLoading
    private val _isFavourite: MutableLiveData<Boolean> = MutableLiveData(false)
    val isFavourite: LiveData<Boolean> = _isFavourite
    private val _channel: MutableLiveData<TvChannel?> = MutableLiveData(null)
    val currentChannel: LiveData<TvChannel?> = _channel
    /**
     * Follows the player's onIsPlayingChanged callback.
     */
    private val _isPlaying: MutableLiveData<Boolean> = MutableLiveData(false)
    val isPlaying: LiveData<Boolean> = _isPlaying
    val error: MutableLiveData<String?> = MutableLiveData(null)
    /**
     * Player position from getCurrentPosition, refreshed each second by updatePlaybackPosition and
     * set back to 0 on every channel change.
     */
    val position: MutableLiveData<Long> = MutableLiveData(0L)

    /**
     * Single source of screen state; every later change goes through update with copy, which
     * applies each change atomically even when the position loop, EPG loads and UI events run
     * close together.
     */
    private val _uiState = MutableStateFlow(
        ShowLivePlayerDataState(
            appContext.resources,
            LivePlayerChannelData(),
            null,
            null,
            null,
            emptyList<TvShowDTO>(),
            null,
            PlayerType.UNDEFINED_PLAYER,
            false,
            emptyList<Any>(),
            -1,
            emptyList<Any>(),
            -1,
            0,
            0,
            0L,
            false,
            false,
            false,
            false,
            "",
            TvChannelShowLivePlayerErrorType.NO_ERROR,
            false,
            false,
            null,
            false,
            false
        )
    )
    /**
     * The same flow instance as _uiState, so anything written through it lands in the state that
     * uiFlow maps.
     */
    val dataState: MutableStateFlow<ShowLivePlayerDataState> = _uiState

    /**
     * Maps each state to the UI model; WhileSubscribed keeps the mapping running only while
     * collectors exist, and the initial value is computed once from the state at construction.
     */
    val uiFlow = _uiState
        .map { it.toUiState() }
        .stateIn(viewModelScope, SharingStarted.WhileSubscribed(), _uiState.value.toUiState())
    
    /** EPG Playlist-Daten für Archiv-Suche per Scroll */
    var epgItems: List<TvShowDTO> = emptyList()
        /**
         * Written by loadChannel, loadEpg and clearPreviousChannelState; read by the show lookups,
         * the position loop and applyCurrentScroll.
         */
        private set

    /**
     * Runs after the properties declared above it are initialised, so the player listener can
     * already write _isLoading and _isPlaying.
     */
    init {
        // Initialize player
        recreatePlayer()
    }

    /** Aktuellen Channel-Name für Archiv-Link */
    var currentChannelName: String = ""

    /**
     * Erstellt einen neuen Player (Singleton)
     */
    fun recreatePlayer() {
        // An existing controller is kept together with its listener, so calls from both init and
        // loadChannel end up with a single player.
        if (playerController != null) {
            AppLogger.logInternal("Live TV: Player already initialized, skipping",
                                "/internal/message", "INTERNAL")
            return
        }

        // loadChannel checks again for null after calling here and stops loading if no controller
        // was created.
        playerController = createPlayer(appContext, PlayerSourceType.TV)

        AppLogger.logInternal("✅ Live TV: New player created and initialized",
                            "/internal/message", "INTERNAL")

        // The listener is attached once per created player; when exoPlayer is null, no listener is
        // registered and the LiveData flags keep their defaults.
        playerController?.exoPlayer?.addListener(object : Player.Listener {
            override fun onPlaybackStateChanged(playbackState: Int) {
                // Every state other than buffering, including ready, ended and idle, clears the
                // loading flag.
                _isLoading.value = playbackState == Player.STATE_BUFFERING
            }

            override fun onIsPlayingChanged(isPlaying: Boolean) {
                _isPlaying.value = isPlaying
            }

            override fun onPlayerError(error: PlaybackException) {
                // A playback error leads to a new start attempt through ensurePlaybackStarted
                // instead of setting error.
                handleNetworkErrorWithRetry()
            }
        })
    }

    /**
     * Jobs and the pending hide runnable are stopped before the player is released, so no loop or
     * delayed task works on a released controller.
     */
    override fun onCleared() {
        positionTrackingJob?.cancel()
        channelLoadJob?.cancel()
        digitJob?.cancel()
        // The main handler is not tied to viewModelScope, so its task has to be removed by hand.
        cancelToolbarHideTimer()
        playerController?.release()
        // Once this is null, updatePlaybackPosition returns early and ensurePlaybackStarted only
        // logs.
        playerController = null
    }

    /**
     * Stops the player and resets all state of the previously shown channel
     */
    fun clearPreviousChannelState() {
        // Called from loadChannel's first coroutine before the new channel is published.
        AppLogger.logInternal("🧹 Live TV: Clearing previous channel state",
                            "/internal/message", "INTERNAL")
        playerController?.stop()
        _channel.value = null
        error.value = null
        position.value = 0L
        // Scroll accumulation is reset so a seek begun on the old channel is not resolved against
        // the new channel's EPG.
        isScrolling = false
        scrollIterations = 0
        epgItems = emptyList()
        // Only the channel, show, progress, EPG list and digit fields are reset; toolbar
        // visibility, player flags and currentTime keep their values.
        _uiState.update {
            it.copy(
                currentChannelData = LivePlayerChannelData(),
                currentShowData = null,
                showProgressState = null,
                todayEpg = emptyList<TvShowDTO>(),
                enteredDigits = ""
            )
        }
        AppLogger.logInternal("✅ БАГ #3: UI state полностью очищен - старый EPG удален",
                            "/internal/message", "INTERNAL")
    }

    /**
     * Starts playback if the player is not playing yet
     */
    fun ensurePlaybackStarted(source: String) {
        // Exceptions from both try blocks are only logged, so callers such as the error listener
        // never see a failure; source only labels the log lines.
        try {
            val controller = playerController
            if (controller != null) {
                val exoPlayer = controller.exoPlayer
                val isPlaying = controller.isPlaying()
                val isLoadingNow = _isLoading.value ?: false
                val playbackState = exoPlayer?.playbackState
                AppLogger.logDebug("🔄 Live TV: $source - Player state check:")
                AppLogger.logDebug("  isPlaying: $isPlaying")
                AppLogger.logDebug("  isLoading: $isLoadingNow")
                AppLogger.logDebug("  playbackState: $playbackState")
                // When the controller already reports playing nothing changes; otherwise play is
                // called and playWhenReady set, which also covers a player that is still
                // buffering.
                if (!isPlaying) {
                    AppLogger.logDebug("🔄 Live TV: $source - FORCING playback start")
                    try {
                        controller.play()
                        exoPlayer?.playWhenReady = true
                        AppLogger.logDebug("✅ Live TV: $source - Force start executed")
                        // This check runs right after play, so it can still read false while the
                        // player prepares.
                        AppLogger.logDebug("🔍 Live TV: $source - INSTANT verification: isPlaying = ${controller.isPlaying()}")
                    } catch (e: Exception) {
                        AppLogger.logDebug("❌ Live TV: $source - Error: ${e.message}")
                    }
                } else {
                    AppLogger.logDebug("✅ Live TV: $source - Already playing, skipping")
                }
            } else {
                AppLogger.logDebug("❌ Live TV: $source - Player is NULL")
            }
        } catch (e: Exception) {
            AppLogger.logDebug("❌ Live TV: $source - Exception: ${e.message}")
        }
    }

    /**
     * Finds the show running now in the EPG (or the closest one) and publishes it with its progress.
     * Without EPG data a fallback for the current hour is shown.
     */
    fun updateCurrentShowFromEpg() {
        // EPG times are in seconds, so the wall clock is divided by 1000 before comparing.
        val currentTime = System.currentTimeMillis() / 1000
        AppLogger.logDebug("Live TV: Loading EPG - current time: $currentTime, EPG items: ${epgItems.size}")
        epgItems.take(5).forEachIndexed { index, show ->
            AppLogger.logDebug("Live TV: EPG[$index] - '${show.title}', start: ${show.startTime}, end: ${show.endTime}")
        }
        if (epgItems.size > 5) {
            AppLogger.logDebug("Live TV: EPG... (${epgItems.size - 5} more items)")
        }

        // Both ends are inclusive, so at a second shared by two shows the one listed first wins.
        var currentShow = epgItems.firstOrNull { currentTime >= it.startTime && currentTime <= it.endTime }
        if (currentShow == null && epgItems.isNotEmpty()) {
            AppLogger.logInternal("🔍 Live TV: Exact time match not found, searching for closest program",
                                "/internal/message", "INTERNAL")
            // The fallback picks the show whose start is nearest to now in either direction: at
            // now 1000 with starts 400 and 1300 the distances are 600 and 300, so the show
            // starting at 1300 is chosen.
            val closestShow = epgItems.minByOrNull { abs(it.startTime - currentTime) }
            if (closestShow != null) {
                AppLogger.logDebug("✅ Live TV: Found closest program: '${closestShow.title}' (${closestShow.startTime} - ${closestShow.endTime})")
                AppLogger.logDebug("🔍 Live TV: Time difference: ${abs(closestShow.startTime - currentTime)} seconds")
            }
            currentShow = closestShow
        }

        if (currentShow != null) {
            // coerceAtLeast keeps the elapsed part at 0 for a fallback show that has not started
            // yet; the remaining part is the duration minus the elapsed part, so a show from 1000
            // to 4600 at now 1300 gives 300 and 3300.
            val fromStart = (currentTime - currentShow.startTime).coerceAtLeast(0L)
            val toEnd = currentShow.endTime - currentShow.startTime - fromStart
            val timeBar = PlayerTimeBarDTO(fromStart, toEnd)
            // The URL slot stays empty and the last slot gets the title of the next show starting
            // after now, from getCurrentShowDto.
            _uiState.update {
                it.copy(
                    currentShowData = TvChannelShowPlayingDto(
                        currentShow.title,
                        "",
                        currentShow.startTime,
                        currentShow.endTime,
                        getCurrentShowDto(currentTime)
                    ),
                    showProgressState = timeBar
                )
            }
            AppLogger.logDebug("Live TV: Current show loaded - '${currentShow.title}', position: ${fromStart}s, remaining: ${toEnd}s")
            AppLogger.logDebug("📊 Live TV: Progress state created - fromStart: $fromStart, toEnd: $toEnd, permille: ${timeBar.showProgressPermille}")
        } else {
            AppLogger.logDebug("Live TV: No current show found in EPG for time $currentTime")
            // Without a show, the progress bar covers the current clock hour: at 7384 s the hour
            // starts at 7200, 184 s have passed and 3416 s remain.
            val hourStart = currentTime / 3600 * 3600
            val secondsIntoHour = currentTime - hourStart
            val minutes = (secondsIntoHour / 60).toInt()
            // seconds holds every second into the hour, not the seconds within a minute; only the
            // log line takes % 60.
            val seconds = secondsIntoHour.toInt()
            val timeBar = PlayerTimeBarDTO(seconds.toLong(), 3600L - secondsIntoHour)
            // The title is the local HH:mm of now plus a fixed suffix, and the show spans
            // hourStart to hourStart + 3600 with no next title.
            val title = SimpleDateFormat("HH:mm", Locale.getDefault()).format(Date(currentTime * 1000)) +
                " Текущий эфир"
            _uiState.update {
                it.copy(
                    currentShowData = TvChannelShowPlayingDto(title, "", hourStart, hourStart + 3600, ""),
                    showProgressState = timeBar
                )
            }
            AppLogger.logDebug("✅ Live TV: Smart fallback created - '$title', from $minutes:${seconds % 60} to end of hour")
        }
    }

    /**
     * Toggles the favourite flag of the channel in the database
     */
    suspend fun toggleTvChannelIsFavoriteInDb(isFavourite: Boolean, channelId: Int) {
        // The flag is written exactly as passed; failures are only logged, so the caller cannot
        // tell whether the write happened.
        try {
            tvRepository.updateTvChannelFavourite(TvChannelKey(channelId), isFavourite)
            AppLogger.logDebug("💾 Live TV: Channel $channelId favourite status updated in DB: ${!isFavourite}")
        } catch (e: Exception) {
            AppLogger.logDebug("❌ Live TV: Error updating channel favourite in DB: ${e.message}")
        }
    }

    /**
     * Cancel toolbar hide timer
     */
    fun cancelToolbarHideTimer() {
        // With nothing scheduled it only logs; otherwise it removes the runnable from the main
        // handler and forgets it.
        toolbarHideTask?.let { task ->
            AppLogger.logInternal("🔄 Live TV: cancelToolbarHideTimer() called - removing scheduled timer",
                                "/internal/message", "INTERNAL")
            mainHandler.removeCallbacks(task)
            toolbarHideTask = null
            AppLogger.logInternal("✅ Live TV: Toolbar hide timer cancelled",
                                "/internal/message", "INTERNAL")
        } ?: run {
            AppLogger.logInternal("🔄 Live TV: cancelToolbarHideTimer() called but no timer was running",
                                "/internal/message", "INTERNAL")
        }
    }

    /** The toolbar hide timer under its older name (setToolbarVisibility). */
    fun startToolbarTimer() = startToolbarHideTimer()

    /**
     * Start toolbar hide timer
     */
    fun startToolbarHideTimer() {
        AppLogger.logInternal("🔄 Live TV: startToolbarHideTimer() called",
                            "/internal/message", "INTERNAL")
        // Cancelling first keeps at most one hide task pending, so each call restarts the full
        // five-second countdown.
        cancelToolbarHideTimer()
        AppLogger.logInternal("🔄 Live TV: Previous timer cancelled",
                            "/internal/message", "INTERNAL")

        // The runnable only hides the toolbar and does not clear toolbarHideTask, so a later
        // cancel removes a task that has already run, which changes nothing.
        toolbarHideTask = Runnable {
            _uiState.update { it.copy(toolBarVisibility = false) }
        }
        
        // Schedule the task
        AppLogger.logDebug("🔄 Live TV: About to schedule toolbar hide in ${toolbarHideDelayMs}ms")
        mainHandler.postDelayed(toolbarHideTask!!, toolbarHideDelayMs)
        AppLogger.logDebug("✅ Live TV: Toolbar hide timer scheduled for ${toolbarHideDelayMs}ms")
    }

    // ===============================
    // PUBLIC EVENT HANDLER FUNCTIONS
    // ===============================
    /**
     * Returns the title of the first EPG show starting after the given time
     * Returns empty string if no show found or epgItems is empty
     */
    fun getCurrentShowDto(currentTime: Long): String {
        // Returns the next show rather than the current one: with starts 1000, 2000 and 3000 in
        // list order and time 1500, it returns the title of the show at 2000, because it takes the
        // first match in list order.
        return epgItems
            .firstOrNull { it.startTime > currentTime }
            ?.title ?: ""
    }

    /**
     * Every channel change goes through here: it records the start time and name, syncs the saved
     * list index, makes sure a player exists, then launches one coroutine for state and EPG and
     * one for playback; epgData may be empty.
     */
    fun loadChannel(
        channelUrl: String,
        channelEntity: TvChannel,
        epgData: List<TvShowDTO>
    ) {
        loadStartTime = System.currentTimeMillis()

        val channelName = channelEntity.name
        currentChannelName = channelName
        val channelId = channelEntity.id

        SimpleLogger.logChannelViewing(channelName, channelId, 0L)

        AppLogger.logDebug("🚨 CRITICAL: loadChannel() ENTRY - URL: $channelUrl, Channel: $channelName (ID: $channelId)" )
        
        // CRITICAL: Update saved channel index immediately to prevent desync
        // This ensures both Live and Select views have the same index for the same channel
        try {
            // Falls back to genre 0 and sort value 1 when nothing is stored in this preference
            // file.
            val sharedPrefs = appContext.getSharedPreferences("TvChannelSelectPrefs", android.content.Context.MODE_PRIVATE)
            val savedGenreId = sharedPrefs.getInt("current_genre_id", 0)
            val savedSortValue = sharedPrefs.getInt("current_sort_value", 1)
            // The stored int is used as an ordinal and out-of-range values fall back to NUMBER;
            // the sort type only appears in log lines here, and the cached list keeps its own
            // order.
            val savedSortType = TvSortType.values().getOrElse(savedSortValue) { TvSortType.NUMBER }
            
            // 1. Build the channel list filtered by the saved genre
            val availableChannels = ChannelMemoryCache.channels.toList()
            // Genre 0 keeps the whole cache; otherwise a channel is kept only if one of its genres
            // has that id, and a null genre list drops it.
            val filteredChannels = if (savedGenreId == 0) {
                availableChannels
            } else {
                availableChannels.filter { orderedChannel ->
                    orderedChannel.entity.genres?.any { genre ->
                        genre.id == savedGenreId
                    } == true
                }
            }
            
            // 2. Find the index of the new channel in this list
            val foundIndex = filteredChannels.indexOfFirst { orderedChannel ->
                orderedChannel.entity.id == channelId
            }
            
            // For genre 5 and position 12 this writes saved_channel_index_genre_5 = 12 together
            // with the channel id, and apply writes asynchronously; a channel missing from the
            // filtered list leaves the stored values as they were.
            if (foundIndex >= 0) {
                // 3. Save this index
                val editor = sharedPrefs.edit()
                editor.putInt("saved_channel_index_genre_$savedGenreId", foundIndex)
                editor.putInt("saved_channel_id", channelId)
                editor.apply()
                
                AppLogger.logDebug("💾 ИСПРАВЛЕНО ПРОБЛЕМА №2: SYNC saved index $foundIndex (sort: $savedSortType) for channel $channelId in genre $savedGenreId (filtered: ${filteredChannels.size})")
            } else {
                AppLogger.logDebug("⚠️ Live TV: Channel $channelId not found in filtered list (genre: $savedGenreId, sort: $savedSortType, total: ${filteredChannels.size})")
            }
        } catch (e: Exception) {
            // A failure here is logged and loading continues, so the index sync does not hold up
            // playback.
            AppLogger.logDebug("⚠️ Live TV: Failed to update saved index: ${e.message}")
        }

        // Ensure player is ready for immediate use
        if (playerController == null) {
            AppLogger.logInternal("⚠️ CRITICAL: Player is NULL - recreating immediately!",
                                "/internal/message", "INTERNAL")
            recreatePlayer()

            // If still null after recreation, abort
            if (playerController == null) {
                AppLogger.logInternal("❌ CRITICAL: Player creation FAILED - cannot load channel!",
                                    "/internal/message", "INTERNAL")
                // Returning here skips every state update, so the previous channel's data stays
                // published while currentChannelName and loadStartTime already name the new one.
                return
            }
        }

        // Cancel any previous loading job to prevent interference
        channelLoadJob?.cancel()
        AppLogger.logInternal("🚨 CRITICAL: Previous channel loading CANCELLED",
                            "/internal/message", "INTERNAL")

        // Load details immediately
        viewModelScope.safeLaunch {
            // Inside this coroutine the steps run in order: clear, publish the channel, then
            // install epgData and compute the current show from it.
            clearPreviousChannelState()
            _channel.value = channelEntity
            _isFavourite.value = channelEntity.isFavourite
            // hasArchive is true for any non-empty archive URL; applyCurrentScroll also requires
            // an http or https prefix before it asks for the archive.
            _uiState.update {
                it.copy(currentChannelData = LivePlayerChannelData(
                    number = channelEntity.number, id = channelEntity.id, name = channelEntity.name, url = channelEntity.url,
                    isFavourite = channelEntity.isFavourite, hasArchive = !channelEntity.archiveUrl.isNullOrEmpty()
                ))
            }
            epgItems = epgData
            updateCurrentShowFromEpg()
        }

        // Start playback in separate coroutine to not block
        channelLoadJob = viewModelScope.safeLaunch {
            setNewMediaSource(channelUrl)
            // Position tracking starts right after the media item is requested, whether or not the
            // stream has begun.
            startPositionTracking()
        }
    }
    /**
     * Moves one place forward in the list for the given genre and sort; stepChannel handles the
     * wrap-around.
     */
    fun nextChannelByOrder(orderNumber: Int, genreId: Int, tvSort: TvSortType) {
        AppLogger.logDebug("🚨 CRITICAL: nextChannelByOrder() ENTRY - orderNumber: $orderNumber, genre: $genreId, sort: $tvSort")
        // The switch runs asynchronously, so the EXIT log is written before it completes.
        viewModelScope.safeLaunch { stepChannel(orderNumber, genreId, tvSort, 1) }
        AppLogger.logInternal("🚨 CRITICAL: nextChannelByOrder() method EXIT",
                            "/internal/message", "INTERNAL")
    }
    /**
     * Same as nextChannelByOrder, with a step of -1.
     */
    fun previousChannelByOrder(orderNumber: Int, genreId: Int, tvSort: TvSortType) {
        AppLogger.logDebug("🚨 CRITICAL: previousChannelByOrder() ENTRY - orderNumber: $orderNumber, genre: $genreId, sort: $tvSort")
        viewModelScope.safeLaunch { stepChannel(orderNumber, genreId, tvSort, -1) }
        AppLogger.logInternal("🚨 CRITICAL: previousChannelByOrder() method EXIT",
                            "/internal/message", "INTERNAL")
    }

    /**
     * Switches to the channel [step] places after (or before) the current one in the list the
     * browser showed (genre and sort), wrapping at both ends. The current channel is found by its
     * id; only when it is not in the list does its number decide.
     */
    private suspend fun stepChannel(orderNumber: Int, genreId: Int, tvSort: TvSortType, step: Int) {
        // The list is fetched again on every step, so the repository's current order decides the
        // neighbour.
        val channels = tvRepository.getSortedOrderedList(genreId, tvSort)
        if (channels.isEmpty()) return
        val currentId = _channel.value?.id
        // The id match comes first, so orderNumber is only used when the current channel is not in
        // the list.
        var index = channels.indexOfFirst { it.entity.id == currentId }
        if (index < 0) index = channels.indexOfFirst { it.entity.number == orderNumber }
        // When neither lookup finds the channel, a forward step lands on the first entry (-1 + 1 =
        // 0) and a backward step on the last (0 - 1 wraps).
        if (index < 0) index = if (step > 0) -1 else 0
        // floorMod wraps in both directions: with 10 channels, index 9 with step 1 gives 0, and
        // index 0 with step -1 gives 9.
        playOrderedChannel(channels[Math.floorMod(index + step, channels.size)])
    }

    /** Plays the given channel of the list and loads its EPG. */
    private suspend fun playOrderedChannel(ordered: TvChannelsOrderedDto) {
        // adult is true only when the stored flag equals 1, and the favourite flag comes from the
        // repository rather than the entity.
        val entity = ordered.entity
        val channel = TvChannel(
            entity.id,
            entity.number,
            entity.title,
            entity.url,
            entity.archive?.url,
            entity.adult == 1,
            tvRepository.isCurrentChannelFavourite(entity.id)
        )
        // The EPG is passed empty, so loadChannel first shows the hour fallback; loadEpg then
        // fetches today's EPG and recomputes the show, and the toolbar is shown with a fresh hide
        // timer.
        loadChannel(channel.url, channel, emptyList())
        loadEpg(channel.id)
        showToolbar()
    }

    /**
     * Sets new media source without modifying the playlist
     * Used for switching from live stream to archive
     */
    fun setNewMediaSource(mediaURL: String) {
        // Replaces whatever the player holds with a single item from the URL, prepares it and
        // plays as soon as it is ready; with no controller or exoPlayer nothing happens.
        AppLogger.logDebug("🎬 Live TV: setNewMediaSource called with URL: $mediaURL")
        viewModelScope.safeLaunch {
            playerController?.exoPlayer?.let { exoPlayer ->
                exoPlayer.setMediaItem(MediaItem.fromUri(mediaURL))
                exoPlayer.prepare()
                exoPlayer.playWhenReady = true
            }
        }
    }

    // ===============================
    // SCROLL/SEEK ACCUMULATION ANALYZER
    // ===============================
    /**
     * Applies accumulated scroll to current position:
     * - If direction = BACK: searches EPG array, finds show, requests the Archive Player via callback
     * - Afterwards the accumulation state and the entered digits are reset
     */
    fun applyCurrentScroll(currentTime: Long) {
        // Apply final position
        if (scrollIterations != 0) {
            // One step is 60 seconds: with scrollBaseTime 10000 and scrollIterations -5 the
            // target is 9700.
            val offsetSeconds = scrollIterations * 60L
            val finalTargetTime = scrollBaseTime + offsetSeconds

            // Only a backward scroll to a target earlier than currentTime, given in the same
            // seconds as the EPG, can lead to an archive request.
            AppLogger.logDebug("🔄 Live TV: Applying accumulated scroll - base: $scrollBaseTime, offset: ${offsetSeconds}s")

            // Only if scrolling back to a time before the current position
            if (scrollDirection == ScrollDirectionType.SCROLL_BACK && finalTargetTime < currentTime) {
                AppLogger.logDebug("🔄 Live TV: switchToArchiveAtTime called for time: $finalTargetTime")

                // Search EPG array for show at target time
                val epgItem = epgItems.find { item ->
                    finalTargetTime >= item.startTime &&
                    finalTargetTime <= item.endTime
                }

                // Only switch to archive if EPG item found
                if (epgItem != null) {
                    val archiveUrl = _channel.value?.archiveUrl
                    if (archiveUrl == null) {
                        AppLogger.logInternal("❌ Live TV: No archive URL available - channel doesn't support archive",
                                            "/internal/message", "INTERNAL")
                    } else if (archiveUrl.isEmpty() ||
                        (!archiveUrl.startsWith("http://") && !archiveUrl.startsWith("https://"))
                    ) {
                        AppLogger.logInternal("❌ Live TV: Archive URL validation failed",
                                            "/internal/message", "INTERNAL")
                    } else {
                        // The callback receives the target time; when no callback is set, the
                        // request is only logged.
                        AppLogger.logDebug("🎬 Live TV: Requesting switch to ARCHIVE PLAYER for show: '${epgItem.title}' at time: $finalTargetTime")
                        // Request Archive Player via callback (fragment will handle transition)
                        state?.invoke(finalTargetTime)
                            ?: AppLogger.logInternal("❌ Live TV: No archive URL available - channel doesn't support archive",
                                                   "/internal/message", "INTERNAL")
                    }
                } else {
                    AppLogger.logDebug("❌ Live TV: No show found for target time $finalTargetTime")
                }
            }
        }

        // Reset accumulation
        isScrolling = false
        // This reset runs on every call, including calls with no accumulated steps, and it also
        // clears any digits being entered.
        scrollIterations = 0
        scrollDirection = null

        _uiState.update { it.copy(enteredDigits = "") }
    }

    /**
     * Shows the toolbar and restarts its hide timer; the timer is started from a coroutine, so the
     * five seconds count from when that coroutine runs.
     */
    fun showToolbar() {
        AppLogger.logDebug("🔄 Live TV: setToolbarVisibility(true) called, current: ${_uiState.value.toolBarVisibility}")
        // Сначала показываем тулбар
        _uiState.update { it.copy(toolBarVisibility = true) }

        // ПРИНУДИТЕЛЬНО перезапускаем таймер каждый раз
        AppLogger.logInternal("🚨 Live TV: Starting toolbar timer with FORCED scheduling", "/internal/message", "INTERNAL")
        viewModelScope.launch { startToolbarHideTimer() }
    }
    /**
     * Cancelling first keeps one loop per view model; the loop ticks once a second until the next
     * call or onCleared cancels it.
     */
    fun startPositionTracking() {
        positionTrackingJob?.cancel()
        positionTrackingJob = viewModelScope.launch {
            while (isActive) {
                updatePlaybackPosition()
                delay(1000L)
            }
        }
    }
    /**
     * Looks up a channel by its number through the repository; an unknown number is only logged,
     * and the current channel keeps playing.
     */
    fun switchToChannel(channelNumber: Int) {
        AppLogger.logDebug("🔄 Live TV: Switching to channel number $channelNumber")
        viewModelScope.safeLaunch {
            val ordered = tvRepository.switchToChannelNumber(channelNumber)
            if (ordered == null) {
                AppLogger.log("❌ Live TV: Channel $channelNumber not found")
            } else {
                playOrderedChannel(ordered)
            }
        }
    }
    /**
     * Toggle toolbar visibility (called on center swipe / OK press)
     * - If hidden: show + schedule auto-hide
     * - If visible: cancel timer + hide
     */
    fun toggleToolbar() {
        // The new visibility is the inverse of the current one; a hidden toolbar is shown with a
        // fresh hide timer, and a visible one is hidden with its timer removed.
        val isVisible = !_uiState.value.toolBarVisibility
        _uiState.update { it.copy(toolBarVisibility = isVisible) }
        if (isVisible) {
            // Restart auto-hide timer
            startToolbarHideTimer()
            AppLogger.logInternal("🔄 Live TV: Toolbar shown, hide timer started (6s)", "/internal/message", "INTERNAL")
        } else {
            // Cancel auto-hide timer
            cancelToolbarHideTimer()
            AppLogger.logInternal("🔄 Live TV: Toolbar hidden, timer cancelled", "/internal/message", "INTERNAL")
        }
    }
    /**
     * Builds a channel number from up to four digits: each press appends a digit and restarts a
     * two-second wait, after which the digits are cleared and that number is switched to, so 1
     * then 2 gives 12 and 0 then 7 gives 7 through toIntOrNull.
     */
    fun handleDigit(digitNumberPressed: Int) {
        val currentDigits = _uiState.value.enteredDigits
        AppLogger.logDebug("🔢 Live TV: Digit $digitNumberPressed pressed, current: '$currentDigits' (length: ${currentDigits.length})")

        // Limit to 4 digits for TV channel numbers (e.g., 0001-9999)
        if (currentDigits.length < 4) {
            val newDigits = currentDigits + digitNumberPressed
            _uiState.update { it.copy(enteredDigits = newDigits) }
            AppLogger.logDebug("🔢 Live TV: Accumulated digits: '$newDigits' (${newDigits.length}/4)")
            AppLogger.logDebug("🔢 Live TV: Digit $digitNumberPressed added, current digits: '$newDigits'")

            // Cancel previous job
            digitJob?.cancel()

            // Schedule channel resolution
            digitJob = viewModelScope.launch {
                delay(2000L)
                _uiState.update { it.copy(enteredDigits = "") }
                newDigits.toIntOrNull()?.let { switchToChannel(it) }
            }
        } else {
            // A fifth press is ignored and does not restart the wait, so four digits resolve two
            // seconds after the fourth press.
            AppLogger.logDebug("❌ Live TV: Max 4 digits reached - ignoring digit $digitNumberPressed")
        }
    }
    fun handleNetworkErrorWithRetry() {
        // Launched as a coroutine because this is called from the player's error callback.
        viewModelScope.launch { ensurePlaybackStarted("Network retry") }
    }
    /**
     * Does nothing without a current channel; it passes the flag as it was before the toggle to
     * the database call, then flips it in the LiveData, in the channel copy and in the state flow.
     */
    fun toggleFavourite() {
        viewModelScope.safeLaunch {
            val currentChannel = _channel.value ?: return@safeLaunch
            val isFavouriteNow = _isFavourite.value == true
            toggleTvChannelIsFavoriteInDb(isFavouriteNow, currentChannel.id)
            _isFavourite.value = !isFavouriteNow
            _channel.value = currentChannel.copy(isFavourite = !isFavouriteNow)
            _uiState.update { it.copy(currentChannelData = it.currentChannelData.copy(isFavourite = !isFavouriteNow)) }
        }
    }

    /**
     * Load EPG (Electronic Program Guide) for the given channel (today, sorted by number)
     */
    fun loadEpg(channelId: Int) {
        val savedSortType = TvSortType.NUMBER
        val dayOffset = 0
        // dayOffset 0 requests today's EPG; the result replaces epgItems before the current show
        // is recomputed.
        viewModelScope.safeLaunch {
            epgItems = tvRepository.getDayEpg(channelId, dayOffset)
            updateCurrentShowFromEpg()
        }
    }

    /**
     * Publishes the current playback position and keeps the current show and its progress up to date
     */
    fun updatePlaybackPosition() {
        // Called once a second by startPositionTracking; without a controller it returns at once.
        val controller = playerController ?: return
        position.value = controller.getCurrentPosition()
        val currentTime = System.currentTimeMillis() / 1000
        val isPlaying = controller.isPlaying()
        val state = _uiState.value
        // Time and playing flag are written only when one of them differs, and each such write
        // also sets buffering to false.
        if (state.currentTime != currentTime || state.isPlayerPlaying != isPlaying) {
            _uiState.update { it.copy(isPlayerPlaying = isPlaying, currentTime = currentTime, isPlayerBuffering = false) }
        }

        // Unlike updateCurrentShowFromEpg there is no nearest-show fallback: if no show covers
        // now, the show data and progress stay as they were, including the hour fallback.
        val show = epgItems.firstOrNull { currentTime >= it.startTime && currentTime <= it.endTime } ?: return
        val fromStart = (currentTime - show.startTime).coerceAtLeast(0L)
        val toEnd = show.endTime - show.startTime - fromStart
        val timeBar = PlayerTimeBarDTO(fromStart, toEnd)

        val current = _uiState.value
        val currentShow = current.currentShowData
        val currentTimeBar = current.showProgressState
        // Missing values compare as 0 or empty, so the state is left alone only when the progress
        // pair and the title with its start time all match; fromStart grows every second during a
        // show, so this usually writes once per tick.
        val timeBarChanged = !((currentTimeBar?.fromStartShowSec ?: 0L) == fromStart &&
            (currentTimeBar?.toEndShowSec ?: 0L) == toEnd)
        val showChanged = !((currentShow?.currentProgramTitle ?: "") == show.title &&
            (currentShow?.currentProgramStartTime ?: 0L) == show.startTime)
        if (!timeBarChanged && !showChanged) {
            return
        }

        // If currentShowData is still null it stays null and only the progress bar is updated;
        // otherwise the show is rebuilt with the old URL field kept.
        _uiState.update {
            it.copy(
                currentShowData = it.currentShowData?.let { old ->
                    TvChannelShowPlayingDto(show.title, old.showUrl, show.startTime, show.endTime, getCurrentShowDto(currentTime))
                },
                showProgressState = timeBar
            )
        }
    }
}
