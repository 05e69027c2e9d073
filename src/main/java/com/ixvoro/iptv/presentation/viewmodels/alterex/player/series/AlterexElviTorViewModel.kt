/*
 * Plays one series episode and turns remote and touch events into player actions. loadEpisode
 * records the series, season and episode, picks a resume position, prepares the ExoPlayer and
 * publishes the new screen state, then starts the toolbar hide timer and a one-second position
 * loop. handleEvent sends each PlayerEvent to playback toggles, toolbar toggling, minute-step
 * scrolling (applied by onScrollEnd), the favourite flag, the exit dialog or progress saving.
 * _uiState feeds uiStateFlow, and dataState also hands it to the hide timer. Saving reads the
 * position that the loop and seeks keep in _currentPositionMs, and the player lives from init
 * until onCleared.
 */
package com.ixvoro.iptv.presentation.viewmodels.alterex.player.series

import android.app.Application
import android.content.Context
import android.os.Handler
import android.os.Looper
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import androidx.media3.common.MediaItem
import j4.AppLog
import com.ixvoro.iptv.framework.data.enums.PlayerSourceType
import com.ixvoro.iptv.framework.data.enums.ScrollDirectionType
import com.ixvoro.iptv.framework.domain.model.dto.player.PlayerTimeBarDTO
import com.ixvoro.iptv.framework.domain.model.dto.alterex.AlterexShowDTO_Num1
import com.ixvoro.iptv.framework.extensions.safeLaunch
import com.ixvoro.iptv.framework.util.player.PlayerType
import dagger.hilt.android.lifecycle.HiltViewModel
import dagger.hilt.android.qualifiers.ApplicationContext
import events.AppHideEvent
import events.AppReentryEvent
import events.ExitConfirmEvent
import player2.BackClick
import player2.BackPressedEvent
import events.ExitDialogDismissedEvent
import player2.MenuClick
import player2.PlayPauseClick
import player2.PlayerEvent
import player2.ShowScrollStartClick
import events.SaveProgressEvent
import player2.ScreenTouchedClick
import player2.ShowScrollEnd
import player2.ShowScrollStart
import player2.FavouriteClick
import events.ViewDestroyedEvent
import com.ixvoro.iptv.framework.util.player.createPlayer
import elvitor.copy
import javax.inject.Inject
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import app.player.listeners.PlayerEventListener
import logging.AppLogger
import playback.PlayerController
import com.ixvoro.iptv.framework.data.repository.alterex.AlterexRepository
import player.PlayerScrollDTO
import elvitor.AlterexElviTorDataState
import app.ui.player.DelayedPlayerTask

/**
 * Hilt builds this with the application context, which is cast to Application for AndroidViewModel
 * and also used to create the player in init.
 */
@HiltViewModel
class AlterexElviTorViewModel @Inject constructor(
    @ApplicationContext appContext: Context,
    private val alterexRepository: AlterexRepository
) : AndroidViewModel(appContext as Application) {


    /**
     * Set once in init and nulled in onCleared after release; every use goes through a safe call,
     * so events arriving after clearing do nothing to playback.
     */
    private var player: PlayerController? = null

    /** The player, as the player's state listener reads it. */
    val playerController: PlayerController? get() = player

    // Accumulative scroll system for series
    // Tracks accumulated scroll steps until ScrollEnd for seek application
    private var scrollBasePosition: Long = 0
    /**
     * True from the first ShowScrollStart until onScrollEnd runs; while it is true, further scroll
     * presses add steps onto the same base position instead of taking a new one.
     */
    private var scrolling = false
    /**
     * Kept within plus or minus maxSteps, and reset to 0 both when a new scroll begins and when it
     * is applied.
     */
    private var scrollStep = 0  // Current scroll iteration (+ for forward, - for backward)
    /**
     * Restarted on every scroll press, so it fires only 500 ms after the last press; it then
     * applies the scroll if no ShowScrollEnd has already done so.
     */
    private var scrollResetJob: kotlinx.coroutines.Job? = null // Timer to auto-apply scroll

    /** Playing and buffering, as the player's state listener reports them. */
    val playing = MutableLiveData(false)
    val loading = MutableLiveData(false)
    /**
     * Written by the tracking loop, by restart and by applied seeks; saveViewingProgress stores
     * this value rather than asking the player, and skips saving while it is 0.
     */
    private val _currentPositionMs = MutableLiveData(0L)  // Current position for dynamic updates
    private val _totalDurationMs = MutableLiveData(0L)   // Duration for dynamic updates
    private val _currentSeries = MutableLiveData<AlterexShowDTO_Num1?>(null)
    val currentSeries: LiveData<AlterexShowDTO_Num1?> = _currentSeries
    /**
     * Both default to 1 and are replaced by loadEpisode; saveViewingProgress stores them with the
     * position.
     */
    private val _currentSeason = MutableLiveData(1)
    private val _currentEpisode = MutableLiveData(1)

    // 5-second toolbar hide timer with handler management
    private var hideToolbarTask: DelayedPlayerTask? = null

    /**
     * Initial screen state before any episode is loaded: no player, undefined player type, hidden
     * toolbar, no scroll overlay, and season and episode 0 until loadEpisode sets them.
     */
    private val _uiState = MutableStateFlow(
        AlterexElviTorDataState(
            /* player = */ null,
            /* playerType = */ PlayerType.UNDEFINED_PLAYER,
            /* isPlayerPlaying = */ false,
            /* screenSizeList = */ emptyList<Any>(),
            /* selectedScreenSizeIndex = */ -1,
            /* tracksGroupList = */ emptyList<Any>(),
            /* selectedAudioTrackIndex = */ -1, // -1 means no access
            /* showProgressState = */ PlayerTimeBarDTO(0, 0),

            /* toolBarVisibility = */ false,
            /* scrollState = */ null,
            /* movie = */ null,
            /* showUrl = */ "",
            /* isFavourite = */ false,
            /* currentSeason = */ 0,
            /* currentEpisode = */ 0,
            /* isShowExitDialog = */ false,
            /* shouldRestoreExoPlayerVideoScale = */ false,
        ),
    )

    /** The player state; the toolbar hide timer (DelayedPlayerTask) updates it too. */
    val dataState: MutableStateFlow<AlterexElviTorDataState> get() = _uiState

    /**
     * Shared eagerly, so the mapped state is kept current from construction until viewModelScope
     * ends; the initial value is built from the same starting _uiState.
     */
    val uiStateFlow =
        _uiState.map { it.toUiState() }
            .stateIn(viewModelScope, SharingStarted.Eagerly, _uiState.value.toUiState())

    /**
     * The hide task is posted on the main looper; removeCallbacks needs the exact same instance,
     * which is why hideToolbarTask keeps it.
     */
    private val mainHandler = Handler(Looper.getMainLooper())

    /**
     * Delay, in milliseconds, between showing the toolbar and running the hide task.
     */
    private val toolbarHideDelay = 5000L // 5 seconds for series

    /**
     * Holds the one-second position loop so it can be cancelled before a new episode starts it
     * again and when the view model is cleared.
     */
    private var trackingJob: kotlinx.coroutines.Job? = null
    /**
     * Returns true for every event it handles and false only for the fallback branch, letting the
     * caller deal with unhandled events.
     */
    fun handleEvent(event: PlayerEvent): Boolean {
        AppLog.log("🎯 AlterexElviTorViewModel: handleIPTVPlayerEvent called with ", event::class.simpleName)
        return when (event) {
            is PlayPauseClick -> {
                AppLogger.logInternal("⏯️ AlterexElviTorViewModel: Play/Pause button pressed", "/internal/message", "INTERNAL")
                player?.let { p ->
                    // Toggle playback
                    if (p.isPlaying()) {
                        p.pause()

                    } else {
                        p.play()

                    }
                }
                // The toolbar is shown and the timer started only when it was hidden; if it is
                // already visible, the running countdown is left untouched.
                if (!_uiState.value.toolBarVisibility) {
                    _uiState.update { it.copy(toolBarVisibility = true) }
                    startToolbarHideTimer()
                    AppLogger.logInternal("🔄 Alterex Series: Toolbar shown after pause, timer started", "/internal/message", "INTERNAL")
                }

                true
            }

            is ScreenTouchedClick -> {
                AppLogger.logInternal("👆 AlterexElviTorViewModel: Screen touch - toggling toolbar", "/internal/message", "INTERNAL")
                toggleToolbar()
                true
            }

            is MenuClick -> { // Menu button
                AppLogger.logInternal("📱 AlterexElviTorViewModel: Menu button - toggling toolbar", "/internal/message", "INTERNAL")
                toggleToolbar()
                true
            }

            is ShowScrollStartClick -> {
                AppLogger.logInternal("🔄 AlterexElviTorViewModel: Restart button pressed", "/internal/message", "INTERNAL")
                // Jump back to the start
                player?.seekTo(0)
                // Set at once so the UI and saving do not wait for the next tick; with position 0,
                // saveViewingProgress skips saving until tracking moves it.
                _currentPositionMs.value = 0L
                true
            }

            is ShowScrollStart -> {
                val direction = event.scrollDirection
                AppLogger.log("⏪⏩ AlterexElviTorViewModel: Scroll start - direction: $direction")

                player?.let { p ->
                    // Start of scroll operation
                    if (!scrolling) {
                        // Only the first press of a scroll run records the base position; later
                        // presses keep it, so steps are counted from where playback stood when the
                        // run began.
                        scrolling = true
                        scrollStep = 0
                        scrollBasePosition = p.currentPosition()
                        AppLogger.log("🎯 Series: Starting accumulative scroll - base position: ${scrollBasePosition}ms")
                    }

                    // Calculate limits based on video duration
                    val videoDurationMs = p.duration()
                    // One step per whole minute of media plus two; a 45-minute episode (2,700,000
                    // ms) gives 45 + 2 = 47 steps each way, and an unknown duration (0 or less)
                    // allows 10.
                    val maxSteps = if (videoDurationMs > 0) {
                        (videoDurationMs / 60000L).toInt() + 2 // Duration in minutes + buffer
                    } else {
                        10 // Limit when duration is unknown
                    }

                    // Update step counter
                    val stepIncrement = if (direction == ScrollDirectionType.SCROLL_BACK) -1 else 1
                    // Example: at step 47 of 47, another forward press stays at 47, so the target
                    // cannot run far past the media end.
                    val newStep = (scrollStep + stepIncrement).coerceIn(-maxSteps, maxSteps)
                    scrollStep = newStep

                    // Calculate position change (1 minute = 60000ms per step)
                    val positionChangeMs = newStep.toLong() * 60000L
                    // Base 600,000 ms with step -3 gives 420,000 ms; this value only feeds the
                    // preview log, and the actual seek is computed again in onScrollEnd.
                    val newPosition = scrollBasePosition + positionChangeMs

                    // Calculate total accumulated scrolling in seconds (for UI only)
                    val accumulatedSeconds = newStep.toLong() * 60L  // Seconds for display
                    AppLogger.log("🎯 Series: Scroll iteration $newStep/$maxSteps, accumulated: ${accumulatedSeconds}s")
                    AppLogger.log("🔍 Series: Duration: ${videoDurationMs / 60000}min, max iterations: $maxSteps")

                    // Log temporary position for preview
                    if (videoDurationMs > 0) {
                        val previewPosition = newPosition.coerceIn(0L, videoDurationMs)
                        // Progress in thousandths: 420,000 of 2,700,000 ms gives 1000 * 420000 /
                        // 2700000 = 155.
                        val progress = (1000 * previewPosition / videoDurationMs).toInt().coerceIn(0, 1000)
                        AppLogger.log("📊 Series: Preview - target: ${previewPosition}ms, progress: $progress/1000")
                    }

                    // Create scroll state for UI display (in seconds)
                    val scrollState = PlayerScrollDTO(Math.abs(accumulatedSeconds), direction)

                    // Update scroll state for UI
                    _uiState.update { it.copy(scrollState = scrollState) }
                    AppLogger.log("📱 Series: Scroll UI updated - ${Math.abs(accumulatedSeconds)}s ${direction}")

                    // Auto-apply scroll after 500ms delay
                    scrollResetJob?.cancel()
                    // Each press cancels the previous job, so a held key keeps pushing the apply
                    // back by 500 ms.
                    scrollResetJob = viewModelScope.launch {
                        delay(500L)
                        // ShowScrollEnd may already have applied the scroll and cleared the flag;
                        // this check stops a second seek.
                        if (scrolling) {
                            AppLogger.logInternal("⏰ Series: Scroll reset timer - applying accumulated scroll", "/internal/message", "INTERNAL")
                            onScrollEnd()  // Auto-apply accumulated scroll
                        }
                    }
                    AppLogger.logInternal("⏱️ Series: Auto-apply timer started (500ms)", "/internal/message", "INTERNAL")
                }

                // Do NOT extend toolbar timer - let it run normal 5-second countdown through delayed task
                AppLogger.logInternal("🔄 Alterex Series: Scroll started - toolbar timer NOT extended (normal auto-hide)", "/internal/message", "INTERNAL")
                true
            }

            is ShowScrollEnd -> {
                AppLogger.logInternal("⏹️ AlterexElviTorViewModel: Scroll end", "/internal/message", "INTERNAL")
                // Apply final scroll position for series
                onScrollEnd()
                true
            }
            is FavouriteClick -> {
                AppLogger.logInternal("⭐ AlterexElviTorViewModel: Toggle favorite button pressed", "/internal/message", "INTERNAL")
                // Runs in viewModelScope because the repository calls may suspend; errors are
                // caught and logged, leaving the old state in place.
                viewModelScope.safeLaunch {
                    try {
                        val currentSeries = _currentSeries.value ?: run {
                            AppLogger.logInternal("❌ AlterexElviTorViewModel: No current series to toggle favorite", "/internal/message", "INTERNAL")
                            return@safeLaunch
                        }

                        // Get current favorite status
                        val currentFavoriteStatus = alterexRepository.isShowFavourite(currentSeries.id.toIntOrNull() ?: 0)
                        val toggledStatus = !currentFavoriteStatus

                        AppLogger.log("⭐ AlterexElviTorViewModel: Toggling favorite for '${currentSeries.title}' from $currentFavoriteStatus to $toggledStatus")

                        alterexRepository.setShowFavourite(currentSeries, toggledStatus)

                        // Update current series state with new favorite status
                        val updatedSeries = currentSeries.copy(isFavourite = !currentFavoriteStatus)
                        _currentSeries.value = updatedSeries

                        AppLogger.logInternal("✅ AlterexElviTorViewModel: Favorite toggled successfully", "/internal/message", "INTERNAL")

                    } catch (e: Exception) {
                        AppLog.log("❌ AlterexElviTorViewModel: Error toggling favorite: ", e.message)
                    }
                }
                true
            }

            is BackPressedEvent, is BackClick -> {
                // Back only opens the exit dialog; pausing and saving wait for ExitConfirmEvent.
                AppLogger.logInternal("🚪 AlterexElviTorViewModel: BACK button pressed - showing exit dialog", "/internal/message", "INTERNAL")
                _uiState.update { it.copy(isShowExitDialog = true) }
                true
            }

            is ExitDialogDismissedEvent -> {
                AppLogger.logInternal("❌ AlterexElviTorViewModel: Exit dialog dismissed", "/internal/message", "INTERNAL")
                _uiState.update { it.copy(isShowExitDialog = false) }
                true
            }

            // Gestion du cycle de vie
            is AppReentryEvent -> {
                AppLogger.logInternal("🔄 AlterexElviTorViewModel: App reentry - resuming playback", "/internal/message", "INTERNAL")
                // Resuming also shows the toolbar and starts a fresh five-second countdown.
                player?.play()
                _uiState.update { it.copy(toolBarVisibility = true) }
                startToolbarHideTimer()
                true
            }

            is AppHideEvent -> {
                AppLogger.logInternal("⏸️ AlterexElviTorViewModel: App hide - pausing and saving", "/internal/message", "INTERNAL")

                // Pause playback
                player?.pause()

                // Save position for resume
                saveViewingProgress()

                true
            }

            is SaveProgressEvent -> {
                AppLogger.logInternal("💾 AlterexElviTorViewModel: Saving viewing progress", "/internal/message", "INTERNAL")
                saveViewingProgress()
                true
            }

            is ExitConfirmEvent -> {
                // Leaving the player: pause and save the position; the screen closes itself.
                _uiState.update { it.copy(isShowExitDialog = false) }
                player?.pause()
                saveViewingProgress()
                true
            }

            is ViewDestroyedEvent -> {
                AppLogger.logInternal("🧹 AlterexElviTorViewModel: View destroyed - saving progress", "/internal/message", "INTERNAL")
                saveViewingProgress()
                true
            }

            else -> {
                AppLog.log("❓ AlterexElviTorViewModel: Unhandled event: ", event::class.simpleName)
                false
            }
        }
    }

    /**
     * Apply final scroll position when scroll ends
     */
    fun onScrollEnd() {
        // Guards against a second call, such as the timer firing after ShowScrollEnd, or a scroll
        // end with no scroll start.
        if (!scrolling) {
            AppLogger.logInternal("❌ Series: ScrollEnd called but not scrolling", "/internal/message", "INTERNAL")
            return
        }

        player?.let { p ->
            // Calculate final position (1 minute = 60000ms per step)
            val positionChangeMs = scrollStep.toLong() * 60000L
            val finalTargetPosition = scrollBasePosition + positionChangeMs
            val currentPosition = p.currentPosition()
            val diff = finalTargetPosition - currentPosition

            AppLogger.log("🎯 Series: ScrollEnd - base: ${scrollBasePosition}ms, accumulated: ${positionChangeMs}ms, relative: ${diff}ms")

            // Apply absolute seek, clamped to the media duration when it is known
            val constrainedDestination = (currentPosition + diff).coerceIn(0L, p.duration().takeIf { it > 0 } ?: Long.MAX_VALUE)
            p.seekTo(constrainedDestination)
            _currentPositionMs.value = constrainedDestination

            AppLogger.log("✅ Series: Seek applied - final position: ${constrainedDestination}ms")
        }

        // Reset scroll state (clear to restore progress bar display)
        scrolling = false
        scrollStep = 0
        _uiState.update { it.copy(scrollState = null) }

        // Update UI immediately after scroll state cleared
        updatePlaybackPosition()

        AppLogger.logInternal("🔄 Series: Scroll state cleared, UI synchronized", "/internal/message", "INTERNAL")
    }

    private fun saveViewingProgress() {
        // Uses its own IO scope rather than viewModelScope, so it is not cancelled along with
        // viewModelScope, as when this is called from onCleared.
        CoroutineScope(Dispatchers.IO).launch {
            withContext(Dispatchers.IO) {
                try {
                    val currentSeries = _currentSeries.value
                    val currentPosition = _currentPositionMs.value
                    val currentSeason = _currentSeason.value
                    val currentEpisode = _currentEpisode.value

                    AppLogger.logInternal("💾 AlterexElviTorViewModel: saveViewingProgress called", "/internal/message", "INTERNAL")
                    AppLogger.log("💾 Series: ${currentSeries?.title}")
                    AppLogger.log("💾 Position: ${currentPosition}ms, Season: $currentSeason, Episode: $currentEpisode")

                    // Nothing is written without a loaded series or with a position of 0, as right
                    // after restart or before the first tick; missing season or episode values
                    // fall back to 1.
                    if (currentSeries != null && currentPosition != null && currentPosition > 0) {
                        alterexRepository.saveSeriesPosition(
                            currentSeries,
                            currentPosition,
                            currentSeason ?: 1,
                            currentEpisode ?: 1
                        )
                        AppLogger.logInternal("✅ AlterexElviTorViewModel: Series position saved successfully", "/internal/message", "INTERNAL")
                    } else {
                        AppLogger.log("❌ AlterexElviTorViewModel: Cannot save - series: ${currentSeries != null}, position: $currentPosition")
                    }
                } catch (e: Exception) {
                    AppLog.log("❌ AlterexElviTorViewModel: Error saving position: ", e.message)
                }
            }
        }
    }

    /**
     * Any earlier task is removed first, so only one hide is ever pending and a new show always
     * gets the full delay.
     */
    private fun startToolbarHideTimer() {
        // Cancel any existing timer
        hideToolbarTask?.let { mainHandler.removeCallbacks(it) }
        hideToolbarTask = null

        AppLogger.logInternal("🕐 AlterexElviTorViewModel: Starting toolbar hide timer (5s)", "/internal/message", "INTERNAL")

        // Create new timer with 5 second delay
        val newTask = DelayedPlayerTask(3, this)
        hideToolbarTask = newTask
        mainHandler.postDelayed(newTask, toolbarHideDelay)
    }

    /**
     * Showing starts a fresh countdown, while hiding removes the pending task so a stale hide
     * cannot fire later.
     */
    private fun toggleToolbar() {
        val newState = !_uiState.value.toolBarVisibility
        _uiState.update { it.copy(toolBarVisibility = newState) }

        if (newState) {
            startToolbarHideTimer()
            AppLogger.logInternal(
                "🔄 Alterex: Toolbar shown, hide timer started (5s)", "/internal/message", "INTERNAL"
            )
        } else {
            // Cancel timer immediately when hiding toolbar
            hideToolbarTask?.let { mainHandler.removeCallbacks(it) }
            hideToolbarTask = null
            AppLogger.logInternal("🔄 Alterex: Toolbar hidden, timer cancelled", "/internal/message", "INTERNAL")
        }
    }
    private fun updatePlaybackPosition() {
        player?.let { p ->
            val currentMs = p.currentPosition()
            val durationMs = p.duration()

            // Update state for dynamic progress calculations
            _currentPositionMs.value = currentMs
            _totalDurationMs.value = durationMs

            // With an unknown duration, only the position LiveData values are refreshed, and the
            // time bar keeps its last value.
            if (durationMs > 0) {
                val positionSec = (currentMs / 1000).coerceAtLeast(0L)
                // Works in whole seconds: 125,400 ms into a 2,700,000 ms episode gives position
                // 125 and remaining 2700 - 125 = 2575. A duration under one second still counts as
                // 1.
                val remainingMs = (durationMs / 1000).coerceAtLeast(1L) - positionSec
                val remainingSec = remainingMs

                val timeBarDTO = PlayerTimeBarDTO(positionSec, remainingSec)

                _uiState.update {
                    it.copy(showProgressState = timeBarDTO, isPlayerPlaying = p.isPlaying())
                }

                // Logging périodique pour debug
                val shouldShowToolbar = _uiState.value.toolBarVisibility
                // Since the loop ticks about once a second, this logs roughly every ten seconds,
                // whenever the whole-second position is a multiple of 10.
                if (positionSec % 10 == 0L) { // Log toutes les 10 secondes
                    AppLog.logFlag("🔧 Position update: Toolbar state = ", shouldShowToolbar)
                }
            }
        }
    }

    /**
     * Refresh the playback position every second
     */
    fun startPositionTracking() {
        // Replaces trackingJob without cancelling the previous loop, so callers must cancel it
        // first, as loadEpisode does, or two loops keep running.
        trackingJob = viewModelScope.launch {
            while (true) {
                delay(1000L)
                updatePlaybackPosition()
            }
        }
    }

    override fun onCleared() {
        // Saving comes first and reads the last tracked values, and the player is released only at
        // the end.
        saveViewingProgress()  // CRITIQUE: Sauvegarder avant nettoyage

        // Arrêter la boucle
        trackingJob?.cancel()

        // Cancel scroll timers
        scrollResetJob?.cancel()

        // Cancel toolbar timer
        hideToolbarTask?.let { mainHandler.removeCallbacks(it) }
        hideToolbarTask = null

        player?.release()
        player = null
    }

    init {
        // Initialize player based on source type (ALTEREX for VOD content like series)
        val sourceType = PlayerSourceType.ALTEREX
        // The player is built for the ALTEREX source type; everything else reaches the ExoPlayer
        // through this controller.
        player = createPlayer(appContext, sourceType)

        AppLogger.log("SeekController: Configured seek interval to 60s for ${sourceType}")

        // Listen to player events
        player?.exoPlayer?.addListener(PlayerEventListener(this, 1))
    }

    /**
     * Load episode in internal player
     */
    fun loadEpisode(
        url: String,
        show: AlterexShowDTO_Num1,
        season: Int,
        episode: Int,
        startPositionMs: Long = 0
    ) {
        // Runs in viewModelScope so the repository lookup can suspend; any failure is logged and
        // leaves the earlier episode state in place.
        viewModelScope.safeLaunch {
            try {
                AppLogger.log("🎬 AlterexElviTorViewModel: Loading episode in internal player - ${url}")
                AppLogger.log("🎬 Series: ${show.title}, Season: $season, Episode: $episode, Start: ${startPositionMs}ms")

                // Update current series and episode info
                _currentSeries.value = show
                // Set before loading so that saves and favourite toggles refer to this episode
                // from here on.
                _currentSeason.value = season
                _currentEpisode.value = episode

                // Resume where this episode was left, if its position was saved.
                val resumePositionMs = if (startPositionMs > 0) startPositionMs else try {
                    alterexRepository.getSavedPosition(show.id)
                        ?.takeIf { it.seasonNumber == season && it.episodeNumber == episode }
                        ?.positionMs ?: 0L
                } catch (e: Exception) {
                    AppLogger.log("❌ Alterex Series: Error loading saved position: ${e.message}")
                    0L
                }

                // Load episode in player if available
                player?.exoPlayer?.let { exoPlayer ->
                    // Create MediaItem and prepare player
                    val mediaItem = MediaItem.fromUri(url)
                    // Playback starts at the resume position (0 without one). Series, season and
                    // episode are updated before this point even when no ExoPlayer exists.
                    exoPlayer.setMediaItem(mediaItem, resumePositionMs)
                    exoPlayer.prepare()
                    // Prepare must come before play; play starts as soon as the media is ready.
                    exoPlayer.play()

                    AppLogger.log("✅ Episode loaded successfully: ${url}")
                }

                // The screen shows this player and episode, the toolbar hides after 5 s, and the
                // position is tracked (and so saved) from now on.
                _uiState.update {
                    it.copy(
                        player = player,
                        playerType = PlayerType.EXO_PLAYER,
                        toolBarVisibility = true,
                        movie = show,
                        showUrl = url,
                        currentSeason = season,
                        currentEpisode = episode
                    )
                }
                startToolbarHideTimer()
                // The old loop is cancelled first so that loading episodes one after another never
                // leaves two loops updating the position.
                trackingJob?.cancel()
                startPositionTracking()
            } catch (e: Exception) {
                AppLogger.log("❌ Failed to load episode: ${e.message}")
            }
        }
    }
}
