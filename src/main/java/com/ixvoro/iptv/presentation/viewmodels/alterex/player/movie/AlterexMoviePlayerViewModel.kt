package com.ixvoro.iptv.presentation.viewmodels.alterex.player.movie

import android.app.Application
import android.content.Context
import android.os.Handler
import android.os.Looper
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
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
import javax.inject.Inject
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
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
import com.ixvoro.iptv.framework.util.player.createPlayer
import com.ixvoro.iptv.framework.data.repository.alterex.AlterexRepository
import player.PlayerScrollDTO
import alterex.player.state.AlterexMoviePlayerDataStateModel
import alterex.player.state.copy
import app.ui.player.DelayedPlayerTask

/**
 * ViewModel for the Alterex movie player screen.
 *
 * Features:
 * - Player management through PlayerController
 * - Toolbar that hides automatically after 5 seconds
 * - Progress tracking based on playback position
 * - Accumulative scroll seeking (60 seconds per step)
 * - Favourite toggling and saving of the viewing progress
 */
@HiltViewModel
class AlterexMoviePlayerViewModel @Inject constructor(
    @ApplicationContext appContext: Context,
    private val alterexRepository: AlterexRepository
) : AndroidViewModel(appContext as Application) {

    /**
     * The PlayerController instance for AlterexMoviePlayerFragment.
     */
    var playerController: PlayerController? = null
    
    /**
     * Auto-hide timer for toolbars (5 seconds)
     */
    private val toolbarHideDelay = 5000L // 5 seconds

    // Individual state LiveData objects
    val loading = MutableLiveData(false)
    /** Whether the player is playing, as the player's state listener reports it. */
    val playing = MutableLiveData(false)
    private val isBusy = MutableLiveData(false)
    /**
     * These are refreshed every second by the tracking loop and after seeks. position is the value
     * that saveViewingProgress stores.
     */
    private val position = MutableLiveData(0L)
    private val duration = MutableLiveData(0L)

    // Movie data LiveData
    private val currentMovie = MutableLiveData<AlterexShowDTO_Num1?>(null)
    val movieState: LiveData<AlterexShowDTO_Num1?> = currentMovie

    // Individual state StateFlow objects for real-time updates
    private val _uiState = kotlinx.coroutines.flow.MutableStateFlow(AlterexMoviePlayerDataStateModel())

    /** The player state; the toolbar hide timer (DelayedPlayerTask) updates it too. */
    val dataState: MutableStateFlow<AlterexMoviePlayerDataStateModel> get() = _uiState

    /**
     * Current player state for UI rendering, mapped from the internal state model
     */
    val uiStateFlow = _uiState.map { state ->
        state.toUiState()
    }.stateIn(
        viewModelScope,
        SharingStarted.Eagerly,
        _uiState.value.toUiState()
    )
    // Progress tracking
    private var positionTrackingJob: Job? = null

    // Scroll accumulative state for movies
    private var accumulatedScroll = 0 // Total accumulated scroll in minutes
    /**
     * These hold scroll state from the first ShowScrollStart until onScrollEnd clears it.
     */
    private var scrollBasePosition = 0L // Base position when scrolling started
    private var isScrolling = false // Track if currently scrolling
    private var scrollResetJob: Job? = null // Job to reset accumulated scroll after delay

    // Main-thread handler for the toolbar hide timer
    private val mainHandler = Handler(Looper.getMainLooper())

    // Timer for toolbar hide functionality
    private var toolbarHideTimer: DelayedPlayerTask? = null

    /**
     * The controller is created at construction, so it exists before loadMovie and event handling.
     */
    init {
        // Create the PlayerController for Alterex playback
        playerController = createPlayer(
            appContext,
            PlayerSourceType.ALTEREX
        )
        AppLogger.log("SeekController: Configured seek interval to 60s for ${PlayerSourceType.ALTEREX}")
        
        // Add Player.Listener to handle playback state changes
        playerController?.player?.addListener(PlayerEventListener(this, 0))
    }

    /**
     * Save current viewing progress to repository
     */
    private fun saveViewingProgress() {
        CoroutineScope(Dispatchers.IO).launch {
            withContext(Dispatchers.IO) {
                try {
                    val movie = currentMovie.value
                    val pos = position.value
                    
                    AppLogger.logInternal("💾 AlterexMoviePlayerViewModel: saveViewingProgress called", "/internal/message", "INTERNAL")
                    AppLogger.log("💾 Movie: ${movie?.title}")
                    AppLogger.log("💾 Position: ${pos}ms")
                    
                    // A zero position is never saved, so a restart or an early exit leaves any
                    // previously stored position in place.
                    if (movie != null && pos != null && pos > 0) {
                            alterexRepository.savePosition(
                                movie,
                                pos,
                                null,
                                null
                            )
                        AppLogger.logInternal("✅ AlterexMoviePlayerViewModel: Movie position saved successfully", "/internal/message", "INTERNAL")
                    } else {
                        AppLogger.log("❌ AlterexMoviePlayerViewModel: Cannot save - movie: ${movie != null}, position: $pos")
                    }
                } catch (e: Exception) {
                    AppLogger.log("❌ AlterexMoviePlayerViewModel: Error saving position: ${e.message}")
                }
            }
        }
    }

    /**
     * Start timer to automatically hide toolbar after 5 seconds
     */
    private fun startToolbarHideTimer() {
        // Cancel existing timer if any
        toolbarHideTimer?.let { mainHandler.removeCallbacks(it) }
        
        AppLogger.logInternal("🕐 AlterexMoviePlayerViewModel: Starting toolbar hide timer (5s)", "/internal/message", "INTERNAL")
        
        // Create new timer for hiding toolbar after 5 seconds
        toolbarHideTimer = DelayedPlayerTask(2, this)
        // The previous pending hide is removed first, so at most one hide is queued at a time.
        mainHandler.postDelayed(toolbarHideTimer!!, toolbarHideDelay)
    }

    /**
     * Toggle toolbar visibility (on/off)
     */
    private fun toggleToolbar() {
        // The new value is read from the current state before the update, so each call flips
        // visibility once.
        val newToolBarVisibility = !_uiState.value.toolBarVisibility

        // Update UI state atomically
        _uiState.update { currentState ->
            currentState.copy(
                toolBarVisibility = newToolBarVisibility
            )
        }

        if (newToolBarVisibility) {
            // Start timer to auto-hide after 5 seconds
            startToolbarHideTimer()
            AppLogger.logInternal("🔄 Alterex: Toolbar shown, hide timer started (5s)", "/internal/message", "INTERNAL")
        } else {
            // Cancel timer when manually hiding
            toolbarHideTimer?.let {
                // Hiding by hand drops the pending hide, so it cannot fire later after the toolbar
                // is shown again without a timer.
                mainHandler.removeCallbacks(it)
                toolbarHideTimer = null
            }
            AppLogger.logInternal("🔄 Alterex: Toolbar hidden, timer cancelled", "/internal/message", "INTERNAL")
        }
    }

    /**
     * Update playback progress periodically
     */
    private fun updatePlaybackProgress() {
        // The property is read once so that the whole update uses the same controller.
        val player = playerController
        if (player != null) {
            val currentPosition = player.currentPosition()
            val durationMs = player.duration()
            
            position.value = currentPosition
            duration.value = durationMs
            
            // Update timebar state for progress bar
            if (durationMs > 0) {
                // Negative positions count as 0 s. The total is at least 1 s, so a duration under
                // 1000 ms does not become 0. For example, 125,400 ms of 3,600,000 ms gives 125 s
                // and 3475 s remaining.
                val currentPosSec = (currentPosition / 1000).coerceAtLeast(0)
                val totalSec = (durationMs / 1000).coerceAtLeast(1)
                val remainingSec = totalSec - currentPosSec
                
                val timeBarState = PlayerTimeBarDTO(currentPosSec, remainingSec)

                // Update UI state atomically
                _uiState.update { currentState ->
                    currentState.copy(
                        isPlayerPlaying = player.isPlaying(),
                        showProgressState = timeBarState
                    )
                }
                
                // This fires on any tick whose whole-second position is a multiple of 10. With 1 s
                // polling that is roughly once every 10 s.
                if (currentPosSec % 10 == 0L) { // Log every 10 seconds to avoid spam
                    AppLogger.log("🎬 Alterex: Progress - ${currentPosSec}s / ${totalSec}s (${timeBarState.showProgressPermille} promille)")
                }
            }
        }
    }

    override fun onCleared() {
        // Save progress before clearing ViewModel
        saveViewingProgress()
        
        // Cancel progress tracking job
        positionTrackingJob?.cancel()
        
        // Cancel scroll reset job
        scrollResetJob?.cancel()
        
        // Cancel timer and remove handler callbacks
        toolbarHideTimer?.let {
            // The pending hide is removed so it cannot run after the ViewModel is cleared.
            mainHandler.removeCallbacks(it)
            toolbarHideTimer = null
        }
        
        // Release PlayerController if it exists
        playerController?.release()

        // After release every handler reaches playerController through ?., so later events do not
        // touch the player.
        playerController = null
    }

    /**
     * Returns true when the event is handled here, and false for any other PlayerEvent type.
     */
    fun handleEvent(event: PlayerEvent): Boolean = onEvent(event)

    internal fun onEvent(event: PlayerEvent): Boolean {
        AppLogger.log("🎯 AlterexMoviePlayerViewModel: handleIPTVPlayerEvent called with ${event::class.simpleName}")

        return when (event) {
            // Toggle Play/Pause
            is PlayPauseClick -> {
                AppLogger.logInternal( "⏯️ AlterexMoviePlayerViewModel: Play/Pause button pressed","/internal/message", "INTERNAL")
                playerController?.let { player ->
                    if (player.isPlaying()) {
                        player.pause()
                    } else {
                        player.play()
                    }
                }
                // If toolbar is not visible, show it and start timer
                if (!_uiState.value.toolBarVisibility) {
                    _uiState.update { currentState ->
                        currentState.copy(
                            toolBarVisibility = true
                        )
                    }
                    startToolbarHideTimer()
                    AppLogger.logInternal("🔄 Alterex: Toolbar shown after pause, timer started", "/internal/message", "INTERNAL")
                }
                true
            }

            // Screen touch - toggle toolbar
            is ScreenTouchedClick -> {
                AppLogger.logInternal("👆 AlterexMoviePlayerViewModel: Screen touch - toggling toolbar", "/internal/message", "INTERNAL")
                toggleToolbar()
                true
            }

            // Menu key - toggle toolbar
            is MenuClick -> {
                AppLogger.logInternal("📱 AlterexMoviePlayerViewModel: Menu button - toggling toolbar", "/internal/message", "INTERNAL")
                toggleToolbar()
                true
            }
            // Restart button - return to beginning of video
            is ShowScrollStartClick -> {
                AppLogger.logInternal("🔄 AlterexMoviePlayerViewModel: Restart button pressed", "/internal/message", "INTERNAL")
                playerController?.seekTo(0)
                // Setting position to 0 now means a save before the next tracking tick sees 0 and
                // is skipped, as described in saveViewingProgress.
                position.value = 0
                // Reset toolbar timer since restart is a user interaction
                if (_uiState.value.toolBarVisibility) {
                    startToolbarHideTimer()
                    AppLogger.logInternal("🔄 Alterex: Toolbar timer reset (5s)", "/internal/message", "INTERNAL")
                }
                true
            }

            is ShowScrollStart -> {
                val scrollDirection = event.scrollDirection
                AppLogger.log("⏪⏩ AlterexMoviePlayerViewModel: Scroll start - direction: $scrollDirection")

                playerController?.let { player ->
                    // Initialize scroll state on first scroll
                    if (!isScrolling) {
                        isScrolling = true
                        accumulatedScroll = 0
                        // The base is taken only on the first step of a scroll. Later steps are
                        // offset from this fixed base, not from the moving playback position, so
                        // playback that continues during scrolling does not shift the target.
                        scrollBasePosition = player.currentPosition()
                        AppLogger.log("🎯 Movie: Starting accumulative scroll - base position: " + "${scrollBasePosition}ms")
                    }

                    val durationMs = player.duration()

                    // Calculate maximum possible iterations bounded by total duration
                    val maxIterations = if (durationMs > 0) {
                        // The step limit follows the length in whole minutes. For example, 95 min
                        // 40 s gives 95 + 2 = 97, so at most 97 one-minute steps either way. With
                        // an unknown duration the limit is 10 steps.
                        val maxDurationMinutes = (durationMs / 60_000L).toInt() // Convert to minutes
                        maxDurationMinutes + 2 // Add buffer for edge cases
                    } else {
                        10 // Fallback if duration unknown
                    }

                    // Update accumulated scroll based on direction with bounds checking
                    val scrollIncrement = if (scrollDirection == ScrollDirectionType.SCROLL_BACK) -1 else 1
                    val newAccumulatedScroll = accumulatedScroll + scrollIncrement

                    // Enforce bounds (-maxIterations to +maxIterations)
                    accumulatedScroll = newAccumulatedScroll.coerceIn(-maxIterations, maxIterations)

                    // Calculate accumulated scroll in milliseconds
                    val accumulatedScrollMs = accumulatedScroll * 60_000L // 60 seconds per step

                    // Calculate target position
                    val targetPosition = scrollBasePosition + accumulatedScrollMs

                    AppLogger.log("🎯 Movie: Scroll iteration $accumulatedScroll/$maxIterations, accumulated: " + "${accumulatedScrollMs/1000}s")
                    AppLogger.log("🔍 Movie: Duration: " + "${durationMs/60000}min, max iterations: $maxIterations")

                    if (durationMs > 0) {
                        // The clamped value and promille are computed only for the log line below.
                        // For example, 1,800,000 ms of 3,600,000 ms gives 500.
                        val clampedPosition = targetPosition.coerceIn(0, durationMs)
                        // Calculate target promille value of the clamped position
                        val targetProgressPromille = (1000 * clampedPosition / durationMs).toInt().coerceIn(0, 1000)
                        AppLogger.log("📊 Movie: Preview - target: " + "${clampedPosition}ms, progress: $targetProgressPromille/1000")
                    }

                    // Set scroll state for preview display
                    val scrollState = PlayerScrollDTO(
                        kotlin.math.abs(accumulatedScrollMs / 1000), // Absolute seconds for display
                        scrollDirection
                    )

                    // Update UI state with scroll info atomically
                    _uiState.update { currentState ->
                        currentState.copy(
                            scrollState = scrollState
                        )
                    }

                    AppLogger.log("📱 Movie: Scroll UI updated - ${kotlin.math.abs(accumulatedScrollMs/1000)}s $scrollDirection")

                    // Reset/restart auto-apply timer after each scroll (500ms after last scroll)
                    scrollResetJob?.cancel()
                    // This is a debounce. Each scroll step cancels and relaunches the job, so the
                    // seek is applied 500 ms after the last step unless ShowScrollEnd applies it
                    // first.
                    scrollResetJob = viewModelScope.launch {
                        delay(500) // Wait 500ms after last scroll
                        // If ShowScrollEnd already applied the seek, isScrolling is false and this
                        // job does nothing.
                        if (isScrolling) {
                            AppLogger.logInternal("⏰ Movie: Scroll reset timer - applying accumulated scroll", "/internal/message", "INTERNAL")
                            onScrollEnd()
                        }
                    }
                    AppLogger.logInternal("⏱️ Movie: Auto-apply timer started (500ms)", "/internal/message", "INTERNAL")
                }

                // Scrolling leaves the toolbar hide countdown running.
                AppLogger.logInternal("🔄 Alterex: Scroll started - toolbar timer NOT extended (normal auto-hide)", "/internal/message", "INTERNAL")
                true
            }

            is ShowScrollEnd -> {
                AppLogger.logInternal("⏹️ AlterexMoviePlayerViewModel: Scroll end", "/internal/message", "INTERNAL")
                onScrollEnd()
                true
            }

            // Favorite button - toggle favorite status
            is FavouriteClick -> {
                AppLogger.logInternal("⭐ AlterexMoviePlayerViewModel: Toggle favorite button pressed", "/internal/message", "INTERNAL")
                viewModelScope.safeLaunch {
                    try {
                        // Get current movie from state
                        val currentMovie = this@AlterexMoviePlayerViewModel.currentMovie.value
                        if (currentMovie == null) {
                            AppLogger.logInternal("❌ AlterexMoviePlayerViewModel: No current movie to toggle favorite", "/internal/message", "INTERNAL")
                            return@safeLaunch
                        }
                        
                        // Get current favorite status from repository
                        val currentFavouriteStatus = alterexRepository.isFavourite(currentMovie.id.toIntOrNull() ?: 0)
                        // The new status is derived from the repository, not from the cached
                        // movie's isFavourite flag.
                        val newFavouriteStatus = !currentFavouriteStatus
                        
                        AppLogger.log("⭐ AlterexMoviePlayerViewModel: Toggling favorite for '${currentMovie.title}' from $currentFavouriteStatus to $newFavouriteStatus")
                        
                        // Update favorite status in repository
                        alterexRepository.setFavourite(currentMovie, newFavouriteStatus)
                        
                        // Update current movie state with new favorite status
                        this@AlterexMoviePlayerViewModel.currentMovie.postValue(currentMovie.copy(isFavourite = newFavouriteStatus))
                        
                        AppLogger.logInternal("✅ AlterexMoviePlayerViewModel: Favorite toggled successfully", "/internal/message", "INTERNAL")
                    } catch (e: Exception) {
                        AppLogger.log("❌ AlterexMoviePlayerViewModel: Error toggling favorite: ${e.message}")
                    }
                }
                true
            }

            // Back button - show exit dialog
            is BackPressedEvent, is BackClick -> {
                AppLogger.logInternal("🚪 AlterexMoviePlayerViewModel: BACK button pressed - showing exit dialog", "/internal/message", "INTERNAL")
                // Back only raises the exit dialog flag. ExitDialogDismissedEvent lowers it.
                _uiState.update { currentState ->
                    currentState.copy(
                        isShowExitDialog = true
                    )
                }
                true
            }

            // Dialog dismissed - close dialog
            is ExitDialogDismissedEvent -> {
                AppLogger.logInternal("❌ AlterexMoviePlayerViewModel: Exit dialog dismissed", "/internal/message", "INTERNAL")
                _uiState.update { currentState ->
                    currentState.copy(
                        isShowExitDialog = false
                    )
                }
                true
            }

            // App reentry - resume playback
            is AppReentryEvent -> {
                AppLogger.logInternal("🔄 AlterexMoviePlayerViewModel: App reentry - resuming playback", "/internal/message", "INTERNAL")
                playerController?.play()
                _uiState.update { currentState ->
                    currentState.copy(
                        toolBarVisibility = true
                    )
                }
                startToolbarHideTimer()
                true
            }

            // App hide - pause and save progress
            is AppHideEvent -> {
                AppLogger.logInternal("⏸️ AlterexMoviePlayerViewModel: App hide - pausing and saving", "/internal/message", "INTERNAL")
                playerController?.pause()
                // The save uses the position last recorded by the tracking loop or a seek. It does
                // not query the player after the pause.
                saveViewingProgress()
                true
            }

            // ViewModel save progress
            is SaveProgressEvent -> {
                AppLogger.logInternal("💾 AlterexMoviePlayerViewModel: Saving viewing progress", "/internal/message", "INTERNAL")
                saveViewingProgress()
                true
            }

            // Exit confirmed - save progress; the screen closes itself
            is ExitConfirmEvent -> {
                AppLogger.logInternal("🚪 AlterexMoviePlayerViewModel: Exit confirmed - saving progress", "/internal/message", "INTERNAL")
                _uiState.update { currentState -> currentState.copy(isShowExitDialog = false) }
                playerController?.pause()
                saveViewingProgress()
                true
            }

            // View destroyed - save progress
            is ViewDestroyedEvent -> {
                AppLogger.logInternal("🧹 AlterexMoviePlayerViewModel: View destroyed - saving progress", "/internal/message", "INTERNAL")
                saveViewingProgress()
                true
            }

            else -> {
                AppLogger.log("❓ AlterexMoviePlayerViewModel: Unhandled event: ${event::class.simpleName}")
                false
            }
        }
    }

    // ==================== ACCUMULATIVE SCROLL METHODS ====================
    
    /**
     * Handle scroll end - apply accumulated scroll and seek
     */
    private fun onScrollEnd() {
        // This method runs both on ShowScrollEnd and from the 500 ms auto-apply job, so whichever
        // comes second finds isScrolling false and returns here without seeking a second time.
        if (!isScrolling) {
            AppLogger.logInternal("❌ Movie: ScrollEnd called but not scrolling", "/internal/message", "INTERNAL")
            return
        }
        
        playerController?.let { player ->
            // Calculate final target position
            val accumulatedScrollMs = accumulatedScroll * 60_000L // 60 seconds per step
            val targetPosition = scrollBasePosition + accumulatedScrollMs
            
            // Convert absolute target position to relative seek increment
            val currentPosition = player.currentPosition()
            // Adding the increment back to the current position gives exactly targetPosition. For
            // example, base 600,000 ms with 3 steps gives 600,000 + 180,000 = 780,000 ms, whatever
            // the position is now.
            val relativeIncrement = targetPosition - currentPosition
            
            AppLogger.log("🎯 Movie: ScrollEnd - base: " + "${scrollBasePosition}ms, accumulated: " + "${accumulatedScrollMs}ms, relative: " + "${relativeIncrement}ms")
            
            // Apply seek, clamped to the media duration when it is known
            val finalPosition = (currentPosition + relativeIncrement).coerceIn(0, player.duration().takeIf { it > 0 } ?: Long.MAX_VALUE)
            player.seekTo(finalPosition)
            // The seek target is recorded at once, so a save before the next tick stores it rather
            // than the pre-seek position.
            position.value = finalPosition
            AppLogger.log("✅ Movie: Seek applied - final position: " + "${finalPosition}ms")
        }
        
        // Clear scroll state atomically
        isScrolling = false
        accumulatedScroll = 0

        _uiState.update { currentState ->
            currentState.copy(
                scrollState = null
            )
        }

        // Force progress update to sync the UI with the new player position
        updatePlaybackProgress()

        AppLogger.logInternal("🔄 Movie: Scroll state cleared, UI synchronized", "/internal/message", "INTERNAL")
    }
    // ==================== END ACCUMULATIVE SCROLL METHODS ====================

    /**
     * Load movie data and start playback
     */
    fun loadMovie(url: String, alterex: AlterexShowDTO_Num1) {
        viewModelScope.safeLaunch {
            try {
                loading.value = true

                // Get the current favorite status from repository
                val isFavourite = alterexRepository.isFavourite(alterex.id.toIntOrNull() ?: 0)
                
                // Update movie with current favorite status
                currentMovie.value = alterex.copy(isFavourite = isFavourite)

                AppLogger.log("⭐ AlterexMoviePlayerViewModel: Movie loaded with favorite status: $isFavourite")

                // Get saved position for resume functionality (simplified)
                val startPosition = 0L

                // Simplified position resumption
                val movieStartPosition: Long = if (startPosition != 0L) {
                    startPosition
                } else {
                    // Check for saved position in repository
                    try {
                        // A missing record or a failed lookup both give 0, so playback then starts
                        // from the beginning.
                        val savedPos = alterexRepository.getSavedPosition(alterex.id)?.positionMs ?: 0L
                        AppLogger.log("🔄 Alterex Movie: Found saved position: " + "${savedPos}ms for '${alterex.title}'")
                        savedPos
                    } catch (e: Exception) {
                        AppLogger.log("❌ Alterex Movie: Error loading saved position: ${e.message}")
                        0L
                    }
                }
                AppLogger.log("🎬 Alterex Movie: Final start position: $movieStartPosition" + "ms")
                // Update state with single atomic operation
                _uiState.update { currentState ->
                    currentState.copy(
                        player = this@AlterexMoviePlayerViewModel.playerController,
                        playerType = PlayerType.EXO_PLAYER,
                        toolBarVisibility = true,  // Show toolbar initially
                        movie = alterex,
                        showUrl = url
                    )
                }
                
                // Start toolbar hide timer (5 seconds) for initial display
                startToolbarHideTimer()
                AppLogger.logInternal("🕐 Alterex Movie: Initial toolbar timer started (5s)", "/internal/message", "INTERNAL")

                AppLogger.log("🎬 Alterex Movie: Loading '" + "${alterex.title}' from URL: ${url}")
                
                // Load and prepare player
                playerController?.let { controller ->
                    controller.initialize()
                    controller.attachView()
                    controller.loadUrl(url)
                    controller.prepare()

                    // Seek to saved position if available
                    if (movieStartPosition > 0) {
                        controller.seekTo(movieStartPosition)
                        AppLogger.log("🎬 Alterex: Restored position: " + "${movieStartPosition}ms")
                    }
                    
                    // Start playback automatically
                    controller.play()
                }

                // Start position tracking (every second)
                positionTrackingJob?.cancel()
                positionTrackingJob = viewModelScope.launch {
                    // The loop stops only when the job is replaced or viewModelScope is cancelled.
                    // The first update comes after 1 s.
                    while (true) {
                        delay(1000)
                        updatePlaybackProgress()
                    }
                }
            } catch (e: Exception) {
                // loading is set back to false only on this failure path.
                loading.value = false
                AppLogger.log("❌ Alterex Movie: Error loading - ${e.message}")
            }
        }
    }

}
