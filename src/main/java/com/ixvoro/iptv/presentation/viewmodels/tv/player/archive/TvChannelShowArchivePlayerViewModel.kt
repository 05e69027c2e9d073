package com.ixvoro.iptv.presentation.viewmodels.tv.player.archive

import android.app.Application
import android.content.Context
import android.os.Handler
import android.os.Looper
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import androidx.media3.common.PlaybackException
import androidx.media3.common.Player
import com.ixvoro.iptv.framework.data.enums.PlayerSourceType
import com.ixvoro.iptv.framework.data.enums.ScrollDirectionType
import com.ixvoro.iptv.framework.domain.model.dto.player.PlayerTimeBarDTO
import com.ixvoro.iptv.framework.domain.model.dto.tv.channel.TvShowDTO
import com.ixvoro.iptv.framework.extensions.safeLaunch
import dagger.hilt.android.lifecycle.HiltViewModel
import dagger.hilt.android.qualifiers.ApplicationContext
import j4.AppLog
import tv.TvRepository
import javax.inject.Inject
import kotlinx.coroutines.CompletableJob
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import playback.PlayerController
import com.ixvoro.iptv.framework.util.player.createPlayer
import logging.AppLogger

@HiltViewModel
class TvChannelShowArchivePlayerViewModel @Inject constructor(
    @ApplicationContext private val appContext: Context,
    private val tvRepository: TvRepository,
) : AndroidViewModel(appContext as Application) {


    var liveTransitionCallback: (() -> Unit)? = null
    
    // Accumulative scroll state
    var scrollCount = 0
    var scrollBase: Long = 0
    var isScrolling = false
    var scrollResetJob: Job? = null
    
    // Boundaries of the current show (Unix seconds)
    var showStart: Long = 0
    var showEnd: Long = 0
    
    var playerController: PlayerController? = null
        private set
    
    val mainHandler = Handler(Looper.getMainLooper())
    var toolbarHideRunnable: Runnable? = null
    val toolbarHideDelayMs = 5000L

    private val _isLoadingLive = MutableLiveData(false)
    val isLoadingLive: LiveData<Boolean> = _isLoadingLive

    /** Whether the archive stream plays (false while paused). */
    val _isPlaying = MutableLiveData(false)
    val isPlayingLive: LiveData<Boolean> = _isPlaying

    private val _isSeekingLive = MutableLiveData(false)
    val isSeekingLive: LiveData<Boolean> = _isSeekingLive

    private val _currentPositionLive = MutableLiveData(0L)
    val currentPositionLive: LiveData<Long> = _currentPositionLive

    private val _showDurationLive = MutableLiveData(0L)
    val showDurationLive: LiveData<Long> = _showDurationLive

    val toolbarVisible = MutableLiveData(true)
    val toolbarVisibleLive: LiveData<Boolean> = toolbarVisible

    private var currentShow: TvShowDTO? = null
    
    // Current show information for EPG updates
    private var currentShowIndex: Int = 0
    var allEpgShows: List<TvShowDTO> = emptyList()
        private set

    private val _progressStateLive = MutableLiveData<PlayerTimeBarDTO?>(null)
    val progressStateLive: LiveData<PlayerTimeBarDTO?> = _progressStateLive

    private val _titleStateLive = MutableLiveData("")
    val titleStateLive: LiveData<String> = _titleStateLive

    // Time management for TimeShift archive playback
    var timeDelta: Long = 0L // Time difference in seconds from current time
    // Store fixed playback time (not just delta)
    var fixedPlaybackTime: Long? = null // Fixed Unix timestamp for consistent URL
    var isFixedTimeCleared = false // Track if we already cleared fixed time to prevent repeated resets

    var progressTrackerJob: Job? = null
        private set

    // Completed job, cancelled when the view model is cleared
    val playbackJob: CompletableJob = Job().apply { complete() }
    
    // Base URL for timeshift archive with placeholders replaced
    private var baseUrl: String = ""

    init {
        AppLogger.logEvent("🎬 TvChannelShowArchivePlayerViewModel: Initializing...", "/internal/message", "INTERNAL")
        
        playerController = createPlayer(appContext, PlayerSourceType.TV)
        playerController?.initialize()
        
        playerController?.exoPlayer?.addListener(object : Player.Listener {
            override fun onPlaybackStateChanged(state: Int) {
                when (state) {
                    Player.STATE_READY -> {
                        _isLoadingLive.value = false
                    }
                }
            }
            
            override fun onPlayerError(error: PlaybackException) {
                _isLoadingLive.value = false
            }

            override fun onIsPlayingChanged(isPlaying: Boolean) {
                _isPlaying.value = isPlaying
            }
        })
        
        AppLogger.logEvent("✅ TvChannelShowArchivePlayerViewModel: Initialization complete", "/internal/message", "INTERNAL")
    }

    /**
     * Loads TV show archive for playback using exact show timing.
     * Uses the passed target time, or the show start if none is given.
     */
    fun loadArchiveShow(archivePath: String, show: TvShowDTO, channelIndex: Int, targetTime: Long? = null) {
        viewModelScope.safeLaunch {
            try {
                
                // Store current show information
                currentShow = show
                currentShowIndex = channelIndex
                showStart = show.startTime
                showEnd = show.endTime
                
                // Process archivePath placeholders for timeshift archive
                // For timeshift archive, we don't need to extract base URL - use the processed path directly
                val processedArchivePath = archivePath
                    .replace("\${start}", "${show.startTime}")
                    .replace("\${duration}", "${show.endTime - show.startTime}")
                
                AppLogger.log("🔧 Archive: Placeholder replacement - original: $archivePath, processed: $processedArchivePath")
                
                // For timeshift archive, use the processed archivePath directly as final URL
                AppLogger.logEvent("✅ Archive: Using processed URL directly as final URL (no base extraction needed)", "/internal/message", "INTERNAL")
                
                baseUrl = processedArchivePath
                AppLogger.log("🔗 Archive: URL cleaning - original: $archivePath, cleaned: $processedArchivePath")
                
                val currentTime = System.currentTimeMillis() / 1000
                
                val originalTargetTime: Long = when {
                    targetTime != null && targetTime > 0 -> {
                        AppLogger.log("🎯 Archive: Using passed targetTime: $targetTime")
                        targetTime
                    }
                    else -> {
                        // Fallback: start from exact show start
                        val exactStart = show.startTime
                        AppLogger.log("🎯 Archive: Using exact show start time (no correction): $exactStart")
                        exactStart
                    }
                }
                
                // Target time validation - prevent invalid timing
                val correctedTargetTime = when {
                    // Targets up to 10 s before the start pass unchanged and are clamped later by
                    // updateProgressFromDelta. Earlier targets snap to show.startTime. A target at or past
                    // show.endTime becomes show.endTime - 60 but never earlier than show.startTime, so a 30 s show
                    // from 1000 to 1030 starts at 1000.
                    originalTargetTime < (show.startTime - 10) -> {
                        // Target time is significantly before show start - use exact start
                        AppLogger.logEvent("🔄 Archive: Target time significantly before show start, using exact show start", "/internal/message", "INTERNAL")
                        show.startTime
                    }
                    originalTargetTime >= show.endTime -> {
                        // Target time is after show end - use show end minus 60s, but not before show start
                        AppLogger.logEvent("🔄 Archive: Target time after show end, using show end - 60s", "/internal/message", "INTERNAL")
                        (show.endTime - 60L).coerceAtLeast(show.startTime)
                    }
                    else -> {
                        // Target time is within show bounds or acceptable range
                        AppLogger.log("🔄 Archive: Target time is valid, using as-is: $originalTargetTime")
                        originalTargetTime
                    }
                }
                
                // Calculate delta to corrected target time
                val delta = correctedTargetTime - currentTime
                
                timeDelta = delta
                AppLogger.log("🔄 Archive: ИСПРАВЛЕНО - targetTime: $originalTargetTime, corrected: $correctedTargetTime, currentTime: $currentTime, delta: $timeDelta")
                
                AppLogger.log("Archive: Loading show '${show.title}' - start: ${show.startTime}, end: ${show.endTime}, delta: ${timeDelta}s")
                
                // Load all EPG data for current channel to find show by time
                viewModelScope.safeLaunch {
                    try {
                        AppLogger.log("📺 Archive: Loading EPG data for channel $channelIndex")
                        // A repository of any other type throws here, and the catch leaves
                        // allEpgShows empty.
                        val epgShows = tvRepository.getAllTvShowsForChannel(channelIndex)
                        allEpgShows = epgShows
                        AppLogger.log("📺 Archive: Loaded ${epgShows.size} EPG programs for channel $channelIndex")
                        // Update show immediately after EPG loads
                        updateShowFromEpg()
                    } catch (e: Exception) {
                        AppLog.logError("❌ Archive: Error loading EPG data: ", e.message)
                        allEpgShows = emptyList()
                    }
                }
                
                // Start playback with calculated delta  
                requestPlaybackWithRetry()
                updateProgressFromDelta() // Initial update
                startProgressTracker()
                
            } catch (e: Exception) {
                _isLoadingLive.value = false
                AppLog.logError("Archive: Error loading show - ", e.message)
            }
        }
    }

    /**
     * Requests archive playback URL for current time + delta.
     */
    fun requestPlaybackWithRetry() {
        viewModelScope.safeLaunch {
            try {
                // The loading flag is set on every request and cleared by the player listener on
                // STATE_READY or on error.
                _isLoadingLive.value = true
                
                // Calculate target time considering fixedPlaybackTime if it exists
                val currentTime = System.currentTimeMillis() / 1000
                // A fixed timestamp takes precedence over now + timeDelta so the URL does not
                // drift while it is set. It is cleared by the progress tracker once the player
                // reports playing, not here.
                val targetTime = if (fixedPlaybackTime != null) {
                    AppLogger.log("🎯 Archive: ИСПРАВЛЕНО ПРОБЛЕМА №3 - Using fixedPlaybackTime: $fixedPlaybackTime for resume from pause")
                    fixedPlaybackTime!!
                } else {
                    currentTime + timeDelta
                }
                
                val playbackUrl = buildArchiveUrl(targetTime)
                
                AppLogger.log("Archive: Playing URL with utc: $playbackUrl (targetTime: $targetTime, timeDelta: $timeDelta, fixed: $fixedPlaybackTime)")
                
                // Reset the player and play the new URL
                playerController?.let { player ->
                    player.reset()
                    player.prepare()
                    player.setMediaUrl(playbackUrl)
                    player.start()
                    player.applySavedState()
                }
                
                // Do NOT clear fixedPlaybackTime here - the progress tracker clears it once playback starts
                if (fixedPlaybackTime != null) {
                    AppLogger.log("🔄 Archive: fixedPlaybackTime сохранен (${fixedPlaybackTime}) - будет сброшен когда плеер начнет играть")
                }
                
                // Force UI update after starting playback
                updateProgressFromDelta()
                
                // Extra UI update after a short delay
                viewModelScope.launch {
                    delay(100)
                    updateProgressFromDelta()
                    AppLogger.logEvent("Archive: ИСПРАВЛЕНО - принудительное обновление UI через 100ms", "/internal/message", "INTERNAL")
                }
                
            } catch (e: Exception) {
                _isLoadingLive.value = false
                AppLog.logError("Archive: Error in requestPlaybackWithRetry - ", e.message)
            }
        }
    }

    /**
     * Builds archive URL with utc parameter.
     */
    private fun buildArchiveUrl(timestamp: Long): String {
        // Stream URLs with an embedded "video-<10+ digits>-<digits>.m3u8" segment get that segment
        // rewritten instead of a utc parameter. For example, "video-1234567890-7200.m3u8" with
        // timestamp 1234560000 becomes "video-1234560000-3600.m3u8", so the second number is
        // always replaced with 3600.
        return if (baseUrl.matches(Regex(""".*video-\d{10,}-\d+\.m3u8.*"""))) {
            // For timestamp URLs - always rebuild with new target timestamp
            // Replace placeholder with target timestamp (not current timestamp)
            val updatedBaseUrl = baseUrl.replace(Regex("""video-\d{10,}-\d+"""), "video-$timestamp-3600")
            AppLogger.log("🔗 Archive: Rebuilt URL with new timestamp - old base: $baseUrl, new: $updatedBaseUrl")
            updatedBaseUrl
        } else {
            // A literal {utc} placeholder wins over appending. Otherwise utc is added with "&"
            // when a query string already exists, or with "?" when it does not.
            when {
                baseUrl.contains("{utc}") -> {
                    baseUrl.replace("{utc}", timestamp.toString())
                }
                baseUrl.contains("?") -> {
                    "$baseUrl&utc=$timestamp"
                }
                else -> {
                    "$baseUrl?utc=$timestamp"
                }
            }.also {
                AppLogger.log("🔗 Archive: buildArchiveUrlWithDelta - base: $baseUrl, target: $timestamp, result: $it")
            }
        }
    }

    /**
     * Logs current viewing progress.
     */
    fun saveViewingProgress() {
        viewModelScope.safeLaunch {
            try {
                // Nothing is persisted here. The progress is only logged when a show is set and
                // the position is positive.
                val show = currentShow ?: return@safeLaunch
                val position = _currentPositionLive.value ?: return@safeLaunch
                if (position > 0) {
                    AppLogger.log("Saving archive viewing progress: ${show.title} at position $position")
                }
            } catch (e: Exception) {
                AppLog.logError("Error saving archive viewing progress: ", e.message)
            }
        }
    }

    /**
     * Ticks every second and updates the UI only when the player is playing.
     */
    fun startProgressTracker() {
        // Cancelling first keeps a second loadArchiveShow from running two tracker loops.
        progressTrackerJob?.cancel()
        progressTrackerJob = viewModelScope.launch {
            delay(1000)
            
            var saveCounter = 0
            while (true) {
                // timeDelta is not increased automatically; it only changes on jumps/seeks or when playback starts
                
                val isPlaying = playerController?.isPlaying() == true
                
                // Clear fixedPlaybackTime once the player starts playing (only the first time)
                if (isPlaying && fixedPlaybackTime != null && !isFixedTimeCleared) {
                    AppLogger.log("🔄 Archive: Player started playing - сбрасываем fixedPlaybackTime (${fixedPlaybackTime})")
                    fixedPlaybackTime = null
                    isFixedTimeCleared = true
                    AppLogger.logEvent("✅ Archive: fixedPlaybackTime сброшен - timeDelta теперь работает нормально", "/internal/message", "INTERNAL")
                }
                
                AppLogger.log("Archive: timeDelta stays constant at $timeDelta (peer4 logic - no increment needed)")
                
                // Only update UI when player is actually playing
                if (isPlaying) {
                    updatePosition() // Update UI from player
                    AppLogger.logEvent("Archive: UI updated via updatePosition() (1 sec tick)", "/internal/message", "INTERNAL")
                } else {
                    AppLogger.logEvent("Archive: UI update skipped (player paused)", "/internal/message", "INTERNAL")
                }
                
                // Save progress every 30 seconds of playback
                if (++saveCounter >= 30 && isPlaying) {
                    saveViewingProgress()
                    saveCounter = 0
                }
                
                delay(1000)
            }
        }
        AppLogger.logEvent("Archive: ИСПРАВЛЕНО - Progress tracker will pause UI updates when player is paused", "/internal/message", "INTERNAL")
    }

    /**
     * Shows toolbar temporarily and sets up auto-hide timer.
     */
    fun showToolbarTemporarily() {
        // The earlier runnable is removed first, so repeated calls restart the 5 s window instead
        // of stacking hides.
        toolbarHideRunnable?.let { 
            mainHandler.removeCallbacks(it)
            toolbarHideRunnable = null
        }
        
        val hideDelayMs = toolbarHideDelayMs
        AppLogger.log("🕐 Archive: Starting toolbar hide timer (${hideDelayMs}ms)")
        
        val toolbarHideRunnable = Runnable { toolbarVisible.value = false }
        this.toolbarHideRunnable = toolbarHideRunnable
        mainHandler.postDelayed(toolbarHideRunnable, hideDelayMs)
        
        AppLogger.log("✅ Archive: Toolbar hide timer scheduled for ${hideDelayMs}ms")
    }

    /**
     * Updates progress from current timeDelta.
     */
    fun updateProgressFromDelta() {
        try {
            val currentTime = System.currentTimeMillis() / 1000
            
            // Use fixedPlaybackTime if it is set
            val targetTime = fixedPlaybackTime ?: (currentTime + timeDelta)
            
            if (fixedPlaybackTime != null) {
                AppLogger.log("Archive: ИСПРАВЛЕНО - Using fixedPlaybackTime: $fixedPlaybackTime (paused state)")
            }
            
            // Use show duration as primary source
            val showDuration = showEnd - showStart
            
            // The 60 s leeway keeps a target slightly outside the show on this show's timebar.
            // With a show from 1000 to 4600 and a target of 4630, the raw position 3630 is clamped
            // to 3600.
            val isWithinBounds = showDuration > 0 && targetTime >= (showStart - 60) && targetTime <= (showEnd + 60)
            
            val positionInShow = if (isWithinBounds && showDuration > 0) {
                // Target time is within reasonable bounds of show (including 60s leeway), calculate position within the show
                val calculatedPosition = targetTime - showStart
                val clampedPosition = calculatedPosition.coerceIn(0L, showDuration)
                AppLogger.log("Archive: ИСПРАВЛЕНО - calculatedPosition: ${calculatedPosition}s, clamped: ${clampedPosition}s")
                clampedPosition
            } else {
                // Fallback: calculate position from targetTime if possible
                if (targetTime > 0) {
                    // Outside the leeway the position is measured from showStart anyway, floored
                    // at 0 and capped at 7200 s. The 30 s value is used only when the target is
                    // not positive.
                    val fallbackPosition = (targetTime - showStart).coerceAtLeast(0L)
                    // Fallback position is capped at two hours
                    fallbackPosition.coerceAtMost(7200L)
                } else {
                    30L
                }
            }
            
            // Calculate time until end of CURRENT SHOW (not total video duration)
            val timeUntilEnd = if (showDuration > 0 && positionInShow < showDuration) {
                (showDuration - positionInShow)
            } else if (showDuration > 0) {
                // If we're past the show end, show remaining time as 10% of show duration
                (showDuration / 10)
            } else {
                // Fallback: use total video duration minus current position
                val totalDuration = (playerController?.duration() ?: 0L) / 1000
                // This is used only when the show has no positive duration. The player duration is
                // in milliseconds and is divided into seconds here, with 300 s used when it is not
                // longer than the position.
                if (totalDuration > positionInShow) totalDuration - positionInShow else 300L
            }
            
            // Debug logging for timebar calculations
            AppLogger.log("Archive: ТАЙМБАР ИСПРАВЛЕН - targetTime: $targetTime, showStart: $showStart, showEnd: $showEnd")
            AppLogger.log("Archive: ТАЙМБАР ИСПРАВЛЕН - showDuration: ${showDuration}s, positionInShow: ${positionInShow}s, timeToEnd: ${timeUntilEnd}s")
            AppLogger.log("Archive: ТАЙМБАР ИСПРАВЛЕН - isWithinBounds: $isWithinBounds, tolerance: 60s")
            
            // Update show information for the current target time
            updateShowFromEpg()
            
            _progressStateLive.value = PlayerTimeBarDTO(positionInShow, timeUntilEnd)
            AppLogger.log("Archive: Progress updated from delta - position: ${positionInShow}s, remaining: ${timeUntilEnd}s, delta: ${timeDelta}s")
        } catch (e: Exception) {
            AppLog.logError("Archive: Error updating progress from delta - ", e.message)
        }
    }
    
    /**
     * Updates current show information based on timeDelta by checking all EPG shows.
     */
    private fun updateShowFromEpg() {
        try {
            val currentTimeMs = System.currentTimeMillis()
            val targetTime = fixedPlaybackTime ?: ((currentTimeMs / 1000) + timeDelta)
            
            AppLogger.log("📺 Archive: Looking for EPG show at time $targetTime (delta: ${timeDelta}s)")
            
            // Find current show from all EPG shows
            // targetTime is in seconds, show.startTime and show.endTime are in seconds
            val currentShow = allEpgShows.find { show ->
                targetTime >= show.startTime && targetTime <= show.endTime
            }
            
            // When nothing matches, the previous bounds and title stay in place.
            if (currentShow != null) {
                val showTitle = currentShow.title
                AppLogger.log("✅ Archive: Found EPG show: '$showTitle' for time $targetTime")
                
                // Update show boundaries from EPG
                showStart = currentShow.startTime
                showEnd = currentShow.endTime
                this.currentShow = currentShow
                
                // Update UI
                _titleStateLive.value = showTitle
                
                AppLogger.log("🔄 Archive: Updated show boundaries - start: $showStart, end: $showEnd")
                AppLogger.log("🔄 Archive: Updated show title to: '$showTitle'")
            } else {
                AppLogger.log("❌ Archive: No EPG show found for time $targetTime")
                // Show available shows for debugging
                val nearbyShows = allEpgShows.filter { show ->
                    kotlin.math.abs(show.startTime - targetTime) < 3600 // within 1 hour
                }.take(3)
                nearbyShows.forEach { show ->
                    AppLogger.log("  Available: '${show.title}' (${show.startTime} - ${show.endTime})")
                }
            }
        } catch (e: Exception) {
            AppLog.logError("❌ Archive: Error updating show from EPG: ", e.message)
        }
    }

    /**
     * Updates position information from player.
     */
    private fun updatePosition() {
        playerController?.let { player ->
            val position = player.position()
            val duration = player.duration()
            
            _currentPositionLive.value = position
            _showDurationLive.value = duration
            
            // Also trigger progress update from delta for consistency
            updateProgressFromDelta()
        }
    }

    override fun onCleared() {
        saveViewingProgress()
        // The tracker and scroll reset loops are cancelled before the player is released, so they
        // never touch a released player.
        progressTrackerJob?.cancel()
        scrollResetJob?.cancel()
        playbackJob.cancel()
        
        // Clean up handlers
        toolbarHideRunnable?.let {
            mainHandler.removeCallbacks(it)
            toolbarHideRunnable = null
        }
        
        // The controller is nulled after release so any late call through playerController?.
        // becomes a no-op.
        playerController?.release()
        playerController = null
    }

    fun onShowScrollEndEvent(type: ScrollDirectionType) {
        if (!isScrolling) {
            AppLogger.logEvent("❌ Archive: ScrollEnd called but not scrolling - applying single seek", "/internal/message", "INTERNAL")
            // Apply single step if no accumulation active
            val offset = if (type == ScrollDirectionType.SCROLL_BACK) -60L else 60L
            timeDelta += offset
            AppLogger.log("🎯 Archive: Single seek applied - offset: ${offset}s, new delta: $timeDelta")
            requestPlaybackWithRetry()
            return
        }
        
        // Apply accumulated scroll once
        val totalOffset = scrollCount * 60L
        val finalDelta = scrollBase + totalOffset
        
        AppLogger.log("🎯 Archive: handleShowScrollEndEvent - applying final delta: $finalDelta")
        AppLogger.log("🔧 Archive: Scroll summary - base: $scrollBase, offset: ${totalOffset}s, iterations: $scrollCount")
        
        timeDelta = finalDelta
        
        // Update progress display without using updatePosition()
        updateProgressFromDelta()
        
        AppLogger.log("🔄 Archive: Restarting playback with new timeDelta: $timeDelta")
        
        // Restart playback with new delta
        requestPlaybackWithRetry()
        
        // Scroll state is kept so further scrolling accumulates; the reset timer clears it
        AppLogger.logEvent("🔄 Archive: ИСПРАВЛЕНО - Scroll state preserved for accumulation (reset in 3s)", "/internal/message", "INTERNAL")
        
        // Each end event restarts the 3 s window, so the state is cleared only after scrolling
        // stops.
        startScrollResetTimer()
    }

    private fun startScrollResetTimer() {
        scrollResetJob?.cancel()
        scrollResetJob = viewModelScope.launch {
            delay(3000) // Reset scroll state only after 3 seconds of inactivity
            if (isScrolling) {
                AppLogger.logEvent("⏰ Archive: Scroll reset timer - FINAL clearing of scroll state after 3s pause", "/internal/message", "INTERNAL")
                isScrolling = false
                scrollCount = 0
                scrollBase = 0
                AppLogger.logEvent("✅ Archive: Accumulative scroll COMPLETELY reset", "/internal/message", "INTERNAL")
            }
        }
    }
}
