/*
 * Plays a live TV channel: it binds the shared IPTVPlayerView to the player held by the ViewModel,
 * turns every player-view event into ViewModel calls, and loads the channel described by the
 * fragment arguments. Adult channels are held behind a password dialog, and the load happens only
 * once the password is accepted. Playback moves to the archive screen through a lambda stored in
 * viewModel.state, which takes a start time in epoch seconds, stops the live player and replaces
 * this fragment with TvChannelShowArchivePlayerFragment. Scroll offsets, entered digits, the
 * player and its jobs all live in the ViewModel, and this fragment reads and writes them in place.
 * The order is onCreateView, then onViewCreated, which calls setupPlayer and so installs the
 * archive lambda, then onResume, which installs it again; onDestroyView clears it and gives digit
 * keys back to the activity.
 */
package com.ixvoro.iptv.presentation.fragments.tv.player

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import androidx.lifecycle.lifecycleScope
import settings.AuthTokenProvider
import tv.TvChannel
import com.ixvoro.iptv.R
import com.ixvoro.iptv.framework.data.enums.ScrollDirectionType
import com.ixvoro.iptv.framework.data.enums.TvSortType
import com.ixvoro.iptv.framework.domain.model.dto.player.PlayerTimeBarDTO
import com.ixvoro.iptv.framework.domain.model.dto.tv.channel.TvShowDTO
import com.ixvoro.iptv.presentation.activities.MainActivity
import com.ixvoro.iptv.presentation.custom_view.IPTVPlayerView
import com.ixvoro.iptv.presentation.dialogs.player.PlayerAudioTrackSelectDialog
import com.ixvoro.iptv.presentation.dialogs.player.PlayerSubtitleSelectDialog
import com.ixvoro.iptv.presentation.dialogs.password.PasswordDialogFragment
import com.ixvoro.iptv.presentation.viewmodels.tv.player.live.TvChannelShowLivePlayerViewModel
import dagger.hilt.android.AndroidEntryPoint
import event.DigitKeyEvent
import event.GlobalKeyEvent
import event.StopOnChannelEvent
import liveplayer.copy
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import logging.AppLogger
import com.ixvoro.iptv.presentation.activities.Navigation
import player2.*
import storage.PrefsStorage
import kotlinx.coroutines.Job
import app.tvplayer.LivePlayerStateCollector
import app.tvplayer.PlayerDelayedTask
import app.tvplayer.ToolbarClickListener
import app.tvplayer.HiltLivePlayerFragment
import kotlin.math.abs

/**
 * TV channel live player fragment; player logic is coordinated through the ViewModel.
 */
@AndroidEntryPoint
class TvChannelShowLivePlayerFragment : HiltLivePlayerFragment() {

    /**
     * Scoped to the fragment rather than to its view, so the player, the scroll counters and the
     * digit state outlive a view being destroyed and created again.
     */
    val viewModel: TvChannelShowLivePlayerViewModel by viewModels()

    /**
     * Root of the inflated layout, set in onCreateView. onViewCreated reads it, so it must not be
     * read before inflation.
     */
    private lateinit var myView: View
    /**
     * Assigned at the start of onViewCreated. setupPlayer, the event handler and every observer
     * use it, so none of them may run before that assignment.
     */
    lateinit var iptvPlayerView: IPTVPlayerView

    /** The collector started on resume; one per view. */
    private var resumeCollector: Job? = null

    /**
     * Inflates with attachToRoot set to false because the fragment manager attaches the returned
     * view to the container itself.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        myView = inflater.inflate(R.layout.tv_player_fragment, container, false)
        return myView
    }

    /**
     * The order of steps matters. The player view is looked up first because setupPlayer needs it.
     * Then the event handler, observers, collector and key handler are wired, and only then is the
     * channel loaded from the arguments. For an adult channel with an expired password session,
     * the method returns early and loading waits for the dialog.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // A layout without mainPlayerView fails here with a clear message instead of a later
        // lateinit error, so all the code below can treat the view as present.
        iptvPlayerView = myView.findViewById<IPTVPlayerView>(R.id.mainPlayerView)
            ?: throw IllegalStateException("IPTVPlayerView not found in layout")

        // Create player through ViewModel
        setupPlayer()

        // Initialize onPlayerEvent unconditionally
        AppLogger.logMessage("🚀 CRITICAL FIX: Setting up player event listeners...", "/internal/message", "INTERNAL")
        // This check only picks the log text; the handler is replaced below in both cases.
        if (iptvPlayerView.onPlayerEvent == null) {
            AppLogger.logMessage("🔄 CRITICAL FIX: onPlayerEvent was NULL - setting up event handler", "/internal/message", "INTERNAL")
        } else {
            AppLogger.logMessage("⚠️ CRITICAL FIX: onPlayerEvent already exists - replacing with new handler", "/internal/message", "INTERNAL")
        }
        
        // Set up player events (only logic coordination through ViewModel)
        iptvPlayerView.onPlayerEvent = { event ->
            AppLogger.log("🚨 CRITICAL: *** PLAYER EVENT RECEIVED *** ${event::class.simpleName}")
            when (event) {
                // PRIORITY: Handle channel switching for both button and keyboard (DPAD_UP/DOWN, CH+/CH-)
                is ChannelSwitchToNext -> {
                    AppLogger.logMessage("🚨 CRITICAL: PRIORITY ChannelSwitchToNext - IMMEDIATE PROCESSING (DPAD_DOWN or CH+)", "/internal/message", "INTERNAL")
                    AppLogger.logMessage("🚨 PRIORITY: handleChannelSwitchToNext() - PROCESSING IMMEDIATELY", "/internal/message", "INTERNAL")
                    
                    // The order number comes from the loaded channel, then from
                    // EXTRA_CHANNEL_NUMBER (default 1), then 1 when there are no arguments. With
                    // no channel loaded yet and arguments carrying 12, the switch starts from 12.
                    val currentChannel = viewModel.currentChannel.value
                    val orderNumber = currentChannel?.number ?: arguments?.getInt("EXTRA_CHANNEL_NUMBER", 1) ?: 1
                    AppLogger.log("🔄 CH+: Current orderNumber: $orderNumber (channelId: ${currentChannel?.id})")
                    
                    // Genre and sort exist only in the arguments, so without arguments no switch
                    // happens at all.
                    arguments?.let { arg ->
                        val genreId = arg.getInt("EXTRA_CHANNELS_GENRE_ID", 1)
                        // The stored int is used as an ordinal into TvSortType.values(); the
                        // default 0 picks the first constant.
                        val sortTypeValue = arg.getInt("EXTRA_SORT_VALUE", 0)
                        AppLogger.log("🚨 PRIORITY: Calling nextChannelByOrder($orderNumber, $genreId, $sortTypeValue)")
                        
                        // An out-of-range sort ordinal throws ArrayIndexOutOfBoundsException
                        // inside this try and is only logged. showToolbar has already run by then,
                        // so the toolbar still appears.
                        try {
                            // Show the toolbar first, then switch the channel
                            viewModel.showToolbar()
                            AppLogger.logMessage("🚨 PRIORITY: Toolbar shown BEFORE channel switch to prevent flashing", "/internal/message", "INTERNAL")
                            
                            // The ViewModel gets the current order number, genre and sort, and
                            // works out the next channel itself.
                            viewModel.nextChannelByOrder(orderNumber, genreId, TvSortType.values()[sortTypeValue])
                            AppLogger.logMessage("✅ PRIORITY: Channel switch with toolbar visible - will hide in 5 seconds", "/internal/message", "INTERNAL")
                            AppLogger.logMessage("🚨 PRIORITY: handleChannelSwitchToNext() COMPLETED", "/internal/message", "INTERNAL")
                        } catch (e: Exception) {
                            AppLogger.log("❌ PRIORITY: handleChannelSwitchToNext() failed: ${e.message}")
                        }
                    }
                }
                
                is ChannelSwitchToPrevious -> {
                    AppLogger.logMessage("🚨 CRITICAL: PRIORITY ChannelSwitchToPrevious - IMMEDIATE PROCESSING (DPAD_UP or CH-)", "/internal/message", "INTERNAL")
                    AppLogger.logMessage("🚨 PRIORITY: handleChannelSwitchToPrevious() - PROCESSING IMMEDIATELY", "/internal/message", "INTERNAL")
                    
                    // Same fallback chain as the next-channel branch: loaded channel number, then
                    // the argument, then 1.
                    val currentChannel = viewModel.currentChannel.value
                    val orderNumber = currentChannel?.number ?: arguments?.getInt("EXTRA_CHANNEL_NUMBER", 1) ?: 1
                    AppLogger.log("🔄 CH-: Current orderNumber: $orderNumber (channelId: ${currentChannel?.id})")
                    
                    arguments?.let { arg ->
                        val genreId = arg.getInt("EXTRA_CHANNELS_GENRE_ID", 1)
                        val sortTypeValue = arg.getInt("EXTRA_SORT_VALUE", 0)
                        AppLogger.log("🚨 PRIORITY: Calling previousChannelByOrder($orderNumber, $genreId, $sortTypeValue)")
                        
                        try {
                            // Show the toolbar first, then switch the channel
                            viewModel.showToolbar()
                            AppLogger.logMessage("🚨 PRIORITY: Toolbar shown BEFORE channel switch to prevent flashing", "/internal/message", "INTERNAL")
                            
                            // Mirrors the next-channel call with the same genre, sort and error
                            // handling, stepping backwards instead.
                            viewModel.previousChannelByOrder(orderNumber, genreId, TvSortType.values()[sortTypeValue])
                            AppLogger.logMessage("✅ PRIORITY: Channel switch with toolbar visible - will hide in 5 seconds", "/internal/message", "INTERNAL")
                            AppLogger.logMessage("🚨 PRIORITY: handleChannelSwitchToPrevious() COMPLETED", "/internal/message", "INTERNAL")
                        } catch (e: Exception) {
                            AppLogger.log("❌ PRIORITY: handleChannelSwitchToPrevious() failed: ${e.message}")
                        }
                    }
                }
                
                // Play/Pause
                is PlayPauseClick -> {
                    AppLogger.logMessage("🎯 SINGLE CLICK FIX: PLAY/PAUSE button clicked!", "/internal/message", "INTERNAL")
                    
                    // Reset auto-hide timer while the toolbar is visible
                    if (viewModel.dataState.value.toolBarVisibility) {
                        // The hide timer restarts only while the toolbar is showing. Pressing
                        // play/pause keeps a visible toolbar up longer and never pops up a hidden
                        // one.
                        viewModel.startToolbarHideTimer()
                        AppLogger.logMessage("🔄 Live TV: Toolbar timer reset (6s)", "/internal/message", "INTERNAL")
                    }
                    
                    // The player is read from the ViewModel each time because it can be recreated
                    // or be null. When it is null only a log line is written.
                    val player = viewModel.player
                    if (player != null) {
                        // The player's own isPlaying decides the direction.
                        // dataState.isPlayerPlaying is then set by hand to match, because this
                        // branch does not read it back from the player.
                        if (player.isPlaying()) {
                            AppLogger.logMessage("⏸️ Live TV: PAUSING player", "/internal/message", "INTERNAL")
                            player.pause()
                            // update on the StateFlow copies the state atomically with only
                            // isPlayerPlaying changed, so concurrent changes to other fields are
                            // not overwritten.
                            viewModel.dataState.update { it.copy(isPlayerPlaying = false) }
                            // Position tracking keeps running while live TV is paused
                            AppLogger.logMessage("⏸️ Live TV: Player paused but position tracking CONTINUES", "/internal/message", "INTERNAL")
                        } else {
                            AppLogger.logMessage("▶️ Live TV: RESUMING player", "/internal/message", "INTERNAL")
                            player.play()
                            viewModel.dataState.update { it.copy(isPlayerPlaying = true) }
                            
                            // Ensure position tracking is running after resume
                            if (viewModel.positionJob?.isActive != true) {
                                viewModel.startPositionTracking()
                                AppLogger.logMessage("▶️ Live TV: Position tracking restarted", "/internal/message", "INTERNAL")
                            } else {
                                AppLogger.logMessage("▶️ Live TV: Position tracking already active", "/internal/message", "INTERNAL")
                            }
                        }
                    } else {
                        AppLogger.logMessage("❌ Live TV: Player is null in playPause()", "/internal/message", "INTERNAL")
                    }
                    AppLogger.logMessage("🎯 SINGLE CLICK FIX: Play/Pause executed successfully!", "/internal/message", "INTERNAL")
                }
                
                is BackClick -> {
                    parentFragmentManager.popBackStack() // the activity holds BACK on this screen
                }
                
                is VideoQualityClick -> {
                    AppLogger.logMessage("🎯 Live TV: Video quality button clicked - showing quality selection dialog", "/internal/message", "INTERNAL")
                    AppLogger.logMessage("⚠️ Live TV: Video quality selection not yet implemented", "/internal/message", "INTERNAL")
                }
                
                is HomeClick -> {
                    // The safe cast means nothing happens if the host activity is not
                    // MainActivity.
                    AppLogger.logMessage("🏠 LIVE TV: HOME button pressed - showing exit dialog", "/internal/message", "INTERNAL")
                    (activity as? MainActivity)?.showExitDialog()
                }
                
                is ScreenTouchedClick -> {
                    viewModel.toggleToolbar()
                    AppLogger.logMessage("Screen touched - toolbar toggled", "/internal/message", "INTERNAL")
                }

                is ShowToolbar -> viewModel.showToolbar()

                is AudioTrackClick -> viewModel.player?.let { PlayerAudioTrackSelectDialog.show(this, it) }

                is SubtitleClick -> viewModel.player?.let { PlayerSubtitleSelectDialog.show(this, it) }
                
                is FavouriteClick -> {
                    AppLogger.logMessage("🎯 Favourite button clicked! Toggling favourite status...", "/internal/message", "INTERNAL")
                    // The button is flipped at once from the channel's current flag before the
                    // ViewModel toggles it. If the ViewModel then emits the updated channel, the
                    // currentChannel observer sets the button again from the stored value.
                    val currentChannel = viewModel.currentChannel.value
                    if (currentChannel != null) {
                        val newFavouriteStatus = !currentChannel.isFavourite
                        iptvPlayerView.setFavourite(newFavouriteStatus)
                        AppLogger.log("🎯 Favourite button UI updated immediately: $newFavouriteStatus")
                    }
                    // Called even when no channel is loaded; in that case the button is left
                    // unchanged here.
                    viewModel.toggleFavourite()
                    AppLogger.logMessage("✅ Favourite toggle executed successfully!", "/internal/message", "INTERNAL")
                }
                
                is ShowScrollStartClick -> {
                    AppLogger.logMessage("🎯 RESTART button clicked! Restarting live show from beginning...", "/internal/message", "INTERNAL")
                    
                    // Reset auto-hide timer while the toolbar is visible
                    if (viewModel.dataState.value.toolBarVisibility) {
                        viewModel.startToolbarHideTimer()
                        AppLogger.logMessage("🔄 Live TV: Toolbar timer reset (6s)", "/internal/message", "INTERNAL")
                    }
                    
                    // Restart the current show through the archive switch callback
                    AppLogger.logMessage("🎬 Live TV: restartCurrentShow() - Going to show start", "/internal/message", "INTERNAL")
                    // A restart needs three things: a loaded channel, current show data in
                    // dataState, and a non-empty archive URL. Without any one of them, only a log
                    // line is written.
                    val channel = viewModel.currentChannel.value
                    val showInfo = viewModel.dataState.value.currentShowData
                    if (channel != null && showInfo != null) {
                        if (!channel.archiveUrl.isNullOrEmpty()) {
                            // Epoch seconds, the same unit as the EPG startTime and endTime it is
                            // compared with.
                            val currentTime = System.currentTimeMillis() / 1000
                            AppLogger.logMessage("🔍 Live TV: restartCurrentShow DEBUG:", "/internal/message", "INTERNAL")
                            AppLogger.log("  Current time: $currentTime")
                            // Starts from the show start stored in dataState and is replaced by
                            // the EPG item airing now, if one exists. At 10:15 with an EPG item
                            // from 10:00 to 11:00, the restart target becomes the 10:00 timestamp.
                            var showStartTime: Long? = showInfo.currentProgramStartTime
                            AppLogger.log("  currentShowInfo.currentShowStartTime: $showStartTime")
                            // Both bounds are inclusive, so at an exact boundary between two
                            // shows, firstOrNull returns whichever comes first in the list.
                            val currentShow = viewModel.epgItems.firstOrNull {
                                currentTime >= it.startTime && currentTime <= it.endTime
                            }
                            if (currentShow != null) {
                                AppLogger.log("✅ Live TV: Found current show in EPG: '${currentShow.title}' (${currentShow.startTime} - ${currentShow.endTime})")
                                AppLogger.log("🔧 Live TV: Using exact show start time: ${currentShow.startTime}")
                                showStartTime = currentShow.startTime
                            } else {
                                AppLogger.logMessage("❌ Live TV: No current show found in EPG, using currentShowInfo time", "/internal/message", "INTERNAL")
                            }
                            if (showStartTime == null) {
                                AppLogger.logMessage("❌ Live TV: Cannot restart - no show start time available", "/internal/message", "INTERNAL")
                            } else {
                                AppLogger.log("🎬 Live TV: Restarting to show beginning - time: $showStartTime")
                                try {
                                    AppLogger.logMessage("🚀 Live TV: Ensuring position tracking will resume after restart", "/internal/message", "INTERNAL")
                                    // state holds the lambda installed by setupArchiveCallback, so
                                    // this stops live playback and opens the archive player at the
                                    // show start. After onDestroyView clears state, the safe call
                                    // does nothing.
                                    viewModel.state?.invoke(showStartTime)
                                    AppLogger.logMessage("✅ Live TV: Archive switch callback invoked - position tracking preserved", "/internal/message", "INTERNAL")
                                } catch (e: Exception) {
                                    AppLogger.log("❌ Live TV: Error invoking archive callback for restart: ${e.message}")
                                }
                            }
                        } else {
                            AppLogger.logMessage("❌ Live TV: Cannot restart - no archive URL available", "/internal/message", "INTERNAL")
                        }
                    } else {
                        AppLogger.logMessage("❌ Live TV: Cannot restart - no channel or show data", "/internal/message", "INTERNAL")
                    }
                    // Runs on every path through this branch, including every failure above, and
                    // shows the seek text with zero seconds.
                    iptvPlayerView.showSeekTextV(0, false)
                    AppLogger.logMessage("✅ Live show restart executed successfully!", "/internal/message", "INTERNAL")
                }
                
                is OnVolumeChange -> {
                    AppLogger.log("Volume change: ${event.volumeAdjustment}")
                }
                
                // Handle scrolling through ViewModel
                is ShowScrollStart -> {
                    // Each ShowScrollStart event adds one minute step, forward or back, to an
                    // offset counted from a base time. The counters live in the ViewModel so they
                    // persist between events.
                    val direction = event.scrollDirection
                    AppLogger.log("🎯 Live TV: ShowScrollStart event - direction: $direction")
                    // This wall-clock time becomes the scroll base. The offset is therefore
                    // measured from now, not from the player's position.
                    val currentTime = System.currentTimeMillis() / 1000 // Current time in seconds

                    // Base time is set on the first scroll and again when the direction changes
                    if (!viewModel.isScrolling || viewModel.scrollDirection != direction) {
                        // The base and counter are reset only when a scroll begins or its
                        // direction flips. Repeated events in the same direction keep adding to
                        // one counter.
                        if (!viewModel.isScrolling) {
                            // Very first scroll - set base time
                            viewModel.scrollBaseTime = currentTime
                            viewModel.scrollIterations = 0
                            AppLogger.log("🎯 Live TV: FIRST scroll start - base position: $currentTime")
                        } else {
                            // Direction changed during scroll - apply the current scroll first
                            AppLogger.logMessage("🎯 Live TV: Direction changed - applying current scroll first", "/internal/message", "INTERNAL")
                            // On a direction flip, applyCurrentScroll receives the current time
                            // before the base and counter are reset, so the steps already taken
                            // are acted on before the new direction starts from zero.
                            viewModel.applyCurrentScroll(currentTime)
                            // Reset base time and counters for the new direction
                            viewModel.scrollBaseTime = currentTime
                            viewModel.scrollIterations = 0
                        }
                        
                        viewModel.isScrolling = true
                        viewModel.scrollDirection = direction
                    }

                    // Each scroll iteration moves the target by one minute from the base position
                    viewModel.scrollIterations += if (direction == ScrollDirectionType.SCROLL_BACK) -1 else 1
                    // Any direction other than SCROLL_BACK counts as forward. For example, three
                    // SCROLL_BACK events from base 1,000,000 give iterations -3, an offset of -180
                    // seconds and a target of 999,820.
                    val accumulatedIterations = viewModel.scrollIterations
                    val accumulatedSeconds = accumulatedIterations * 60L  // Convert to seconds
                    val targetTime = viewModel.scrollBaseTime + accumulatedSeconds
                    AppLogger.log("🎯 Live TV: Scroll iteration ${viewModel.scrollIterations}, accumulated: ${accumulatedSeconds}s (total: ${Math.abs(accumulatedIterations)}min), target: $targetTime")

                    // Find current show and update progress
                    val currentShow = viewModel.epgItems.find {
                        viewModel.scrollBaseTime >= it.startTime && viewModel.scrollBaseTime <= it.endTime
                    }

                    // The show is found by the base time, not the target, so the target is checked
                    // against the show airing when the scroll began. Both bounds are inclusive, so
                    // a target exactly at the show's end still counts as inside it.
                    currentShow?.let { show ->
                        val isWithinBounds = targetTime >= show.startTime && targetTime <= show.endTime
                        AppLogger.log("📺 Live TV: Show '${show.title}', target in bounds: $isWithinBounds")

                        if (isWithinBounds) {
                            val positionInShow = targetTime - show.startTime
                            val showDuration = show.endTime - show.startTime
                            // Progress is in thousandths of the show, clamped to 0..1000. A target
                            // 900 seconds into a 3600-second show gives 250. The value is only
                            // logged.
                            val progressInPromille = ((positionInShow * 1000L) / showDuration).toInt().coerceIn(0, 1000)

                            // The time bar gets position and remaining seconds; 900 seconds into a
                            // 3600-second show gives 900 and 2700.
                            viewModel.dataState.update { currentState ->
                                currentState.copy(
                                    showProgressState = PlayerTimeBarDTO(
                                        positionInShow, // Position in seconds
                                        showDuration - positionInShow // Remaining duration in seconds
                                    )
                                )
                            }

                            val positionSeconds = positionInShow
                            AppLogger.log("📊 Live TV: Preview updated - position: ${positionSeconds}s, accumulated: ${Math.abs(viewModel.scrollIterations)}min, progress: $progressInPromille/1000")
                        } else {
                            // Out of bounds - apply current scroll position
                            AppLogger.log("❌ Live TV: Target time $targetTime outside show boundaries - applying current and stopping")
                            // A target outside the show ends the preview by handing the current
                            // time to applyCurrentScroll, just as ShowScrollEnd does.
                            viewModel.applyCurrentScroll(currentTime)
                        }
                    } ?: run {
                        // The scroll counter is kept when no EPG is found
                        AppLogger.logMessage("❌ Live TV: No current show found for scroll preview", "/internal/message", "INTERNAL")
                        // Without an EPG item there is no preview, but the iteration count is
                        // kept, so later events keep accumulating.
                        AppLogger.log("🔄 Live TV: Keeping scroll counter (iterations: ${viewModel.scrollIterations}) despite no EPG")
                    }

                    // Update seek preview
                    val isScrollForward = direction == ScrollDirectionType.SCROLL_FORWARD
                    // The indicator shows the absolute number of steps. Iterations -3 give 3
                    // minutes, shown as 180 seconds, with isScrollForward false.
                    var accumulatedMinutes = abs(viewModel.scrollIterations)
                    AppLogger.log("🔍 Live TV: getAccumulatedScrollMinutes - iterations: ${viewModel.scrollIterations}, isScrolling: ${viewModel.isScrolling}, result: $accumulatedMinutes")

                    // Always show the seek indicator during scrolling, with a minimum of 1 minute
                    if (accumulatedMinutes <= 0) {
                        // A zero counter still shows one minute, so the indicator never reads zero
                        // while scrolling.
                        accumulatedMinutes = 1
                    }

                    val seekSeconds = accumulatedMinutes * 60 // Convert to seconds
                    iptvPlayerView.showSeekTextV(seekSeconds, isScrollForward)
                    AppLogger.log("✅ Live TV seek indicator shown: ${if (isScrollForward) "+" else "-"}$accumulatedMinutes:00")
                }

                is ShowScrollEnd -> {
                    AppLogger.logMessage("🎯 Live TV: ShowScrollEnd event", "/internal/message", "INTERNAL")
                    
                    // The scroll is applied only while the isScrolling flag is set. A stray end
                    // event without a start is just logged.
                    if (viewModel.isScrolling) {
                        val currentTime = System.currentTimeMillis() / 1000
                        viewModel.applyCurrentScroll(currentTime)
                    } else {
                        AppLogger.logMessage("❌ Live TV: ScrollEnd called but not scrolling", "/internal/message", "INTERNAL")
                    }
                }
                
                // Unreachable: these events are already handled by the branches above
                is ChannelSwitchToNext -> {
                    AppLogger.logMessage("⚠️ CRITICAL: Duplicate ChannelSwitchToNext event - already handled in priority section", "/internal/message", "INTERNAL")
                }
                is ChannelSwitchToPrevious -> {
                    AppLogger.logMessage("⚠️ CRITICAL: Duplicate ChannelSwitchToPrevious event - already handled in priority section", "/internal/message", "INTERNAL")
                }
                
                // Handle digit input through ViewModel
                is OnDigitPress -> {
                    AppLogger.log("🎮 LIVE TV: Digit ${event.digit} pressed for channel switching")
                    // The same handleDigit path is used for digits coming from the activity's
                    // global key handler.
                    viewModel.handleDigit(event.digit)
                }
                
                // Handle ENTER press for instant channel switching
                is EnterClick -> {
                    AppLogger.logMessage("🎮 LIVE TV: ENTER pressed - checking for channel number input", "/internal/message", "INTERNAL")
                    
                    // enteredDigits is the digit buffer kept in dataState. The pending digitJob is
                    // cancelled before acting, so a queued digit action cannot also act on the
                    // same buffer after ENTER.
                    val digits = viewModel.dataState.value.enteredDigits
                    
                    // Cancel any pending digit processing job
                    viewModel.digitJob?.cancel()
                    
                    if (digits.isNotEmpty()) {
                        // ENTER with digits - switch immediately
                        AppLogger.log("🔢 Live TV: ENTER pressed with digits '$digits' - instant channel switch")
                        // toIntOrNull gives null for a value too large for Int. The 1..9999 range
                        // rejects "0" and five-digit numbers such as 12345, while "007" becomes 7
                        // and is accepted.
                        val channelNumber = digits.toIntOrNull()
                        if (channelNumber != null && channelNumber in 1..9999) {
                            AppLogger.log("🔢 Live TV: Instant switching to channel $channelNumber")
                            // The buffer is cleared only after a valid switch. Invalid input stays
                            // in the buffer for BACK or DELETE to edit.
                            viewModel.switchToChannel(channelNumber)
                            // Clear the digits
                            viewModel.dataState.update { it.copy(enteredDigits = "") }
                            AppLogger.logMessage("🔢 Live TV: Digit input cleared after ENTER", "/internal/message", "INTERNAL")
                        } else {
                            AppLogger.log("❌ Live TV: Invalid channel number from ENTER: $channelNumber")
                        }
                    } else {
                        // ENTER without digits - use normal toolbar logic
                        AppLogger.logMessage("🎮 Live TV: ENTER pressed without digits - normal toolbar logic", "/internal/message", "INTERNAL")
                        // With an empty buffer, ENTER acts as a toolbar toggle.
                        viewModel.toggleToolbar()
                    }
                }
                
                // Handle BACK press to clear digits
                is BackPressedEvent -> {
                    AppLogger.logMessage("🎮 LIVE TV: BACK pressed - checking for digit cleanup", "/internal/message", "INTERNAL")
                    
                    // BACK only empties the digit buffer when it holds digits. With an empty
                    // buffer this branch just logs, and leaving the screen goes through the
                    // BackClick branch.
                    val digits = viewModel.dataState.value.enteredDigits
                    
                    // Cancel any pending digit processing job
                    viewModel.digitJob?.cancel()
                    
                    if (digits.isNotEmpty()) {
                        // BACK with digits - clear them
                        AppLogger.log("🔢 Live TV: BACK pressed with digits '$digits' - clearing input")
                        viewModel.dataState.update { currentState ->
                            currentState.copy(enteredDigits = "")
                        }
                        AppLogger.logMessage("🔢 Live TV: Digit input cleared by BACK button", "/internal/message", "INTERNAL")
                    } else {
                        // BACK without digits - normal exit logic
                        AppLogger.logMessage("🎮 Live TV: BACK pressed without digits - normal exit logic", "/internal/message", "INTERNAL")
                    }
                }
                
                // Handle DELETE press to remove last digit
                is DeletePress -> {
                    AppLogger.logMessage("🎮 LIVE TV: DELETE pressed - removing last digit", "/internal/message", "INTERNAL")
                    
                    // DELETE removes one character, so "123" becomes "12". Removing the last digit
                    // leaves an empty buffer, and the pending digit job has already been
                    // cancelled.
                    val digits = viewModel.dataState.value.enteredDigits
                    
                    // Cancel any pending digit processing job
                    viewModel.digitJob?.cancel()
                    
                    if (digits.isNotEmpty()) {
                        // Remove last digit
                        val newDigits = digits.dropLast(1)
                        viewModel.dataState.update { currentState ->
                            currentState.copy(enteredDigits = newDigits)
                        }
                        
                        AppLogger.log("🔢 Live TV: DELETE pressed - removed last digit: '$digits' → '$newDigits'")
                        
                        if (newDigits.isEmpty()) {
                            AppLogger.logMessage("🔢 Live TV: All digits cleared", "/internal/message", "INTERNAL")
                        }
                    } else {
                        AppLogger.logMessage("🔢 Live TV: DELETE pressed but no digits to remove", "/internal/message", "INTERNAL")
                    }
                }
                
                // Log any unhandled events for debugging
                else -> {
                    // Any event type without a branch of its own is only logged.
                    AppLogger.log("🎯 SINGLE CLICK FIX: Unhandled event: ${event::class.simpleName}")
                }
            }
        }
        // The observers below are tied to viewLifecycleOwner, so they stop when the view is
        // destroyed and are added again for a new view.
        AppLogger.logMessage("🚀 SINGLE CLICK FIX: Player event handler setup COMPLETE!", "/internal/message", "INTERNAL")

        // Observe ViewModel state
        viewModel.isLoading.observe(viewLifecycleOwner) { isLoading ->
            iptvPlayerView.setLoadingVisibility(isLoading)
        }

        // Shows the pause icon while playing and the play icon otherwise, as a left compound
        // drawable on the play/pause button.
        viewModel.isPlaying.observe(viewLifecycleOwner) { isPlaying ->
            iptvPlayerView.showPlayPauseBtn.setCompoundDrawablesWithIntrinsicBounds(
                if (isPlaying) android.R.drawable.ic_media_pause else android.R.drawable.ic_media_play,
                0, 0, 0
            )
        }

        // A null channel leaves the view unchanged. Each non-null emission resets the favourite
        // button and the rewind buttons.
        viewModel.currentChannel.observe(viewLifecycleOwner) { channel ->
            channel?.let {
                AppLogger.log("Live TV: Channel changed to '${it.name}' (ID: ${it.id}, Number: ${it.number}) - UI State will update channelInfo")

                // Update favorite button state
                iptvPlayerView.setFavourite(it.isFavourite)
                AppLogger.log("Live TV: Updated favorite button - ${it.isFavourite}")

                // Check archive availability based on channel data
                val hasArchive = !it.archiveUrl.isNullOrEmpty()
                // A null or empty archive URL dims both rewind buttons to half opacity and
                // disables them. The same test gates the restart branch above, which needs archive
                // playback.
                val buttonAlpha = if (hasArchive) 1.0f else 0.5f

                iptvPlayerView.showScrollBackBtn.apply {
                    alpha = buttonAlpha
                    isEnabled = hasArchive
                }
                iptvPlayerView.showScrollForwardBtn.apply {
                    alpha = buttonAlpha
                    isEnabled = hasArchive
                }

                AppLogger.log("Live TV: Updated rewind buttons - hasArchive: $hasArchive")

                val programText = "Текущая программа"
                AppLogger.logMessage("Live TV: Program title placeholder: '$programText'", "/internal/message", "INTERNAL")
            }
        }

        // Collect UI state
        viewLifecycleOwner.lifecycleScope.launch {
            // Collects the UI flow in the view's lifecycle scope with argument 1, so collection
            // stops when the view is destroyed. onResume launches a second collector with argument
            // 0.
            viewModel.uiFlow.collect(LivePlayerStateCollector(this@TvChannelShowLivePlayerFragment, 1))
        }

        // Global key handler for remote input
        val mainActivity = activity as? MainActivity
        // While this view exists, the activity sends global remote keys here. The lambda returns
        // true for every event, including those it ignores, and onDestroyView replaces it with one
        // that returns false.
        mainActivity?.dialogEventHandler = { event: GlobalKeyEvent ->
            when (event) {
                is DigitKeyEvent -> {
                    // Передаём digit в тот же ViewModel handleDigit
                    viewModel.handleDigit(event.digit)
                }

                is StopOnChannelEvent -> {
                    // Stop → перезапуск текущего потока
                    val currentChannel = viewModel.currentChannel.value
                    // Stop restarts the stream by giving the current channel's own URL to
                    // setNewMediaSource again. Without a loaded channel it only logs.
                    if (currentChannel != null) {
                        AppLogger.logMessage("🔄 Live TV: Stop on channel - restarting current stream", "/internal/message", "INTERNAL")
                        viewModel.setNewMediaSource(currentChannel.url)
                    } else {
                        AppLogger.logMessage("❌ Live TV: No current channel to restart", "/internal/message", "INTERNAL")
                    }
                }

                else -> {}
            }
            true // обработали
        }
        AppLogger.logMessage("🔗 Live TV: Global key handler assigned", "/internal/message", "INTERNAL")

        // Tap listener on the root view
        myView.setOnClickListener(ToolbarClickListener(this))

        // Get channel parameters from arguments and load channel via ViewModel
        arguments?.let { args ->
            val url = args.getString("EXTRA_URL") ?: ""
            // A missing EXTRA_URL becomes "", and an empty URL skips loading entirely. The id
            // defaults to 1, and the title falls back to the channel-name extra and then to a
            // fixed string.
            val id = args.getInt("EXTRA_CHANNEL_ID", 1)
            val title = args.getString("EXTRA_CHANNEL_TITLE") 
                ?: args.getString("EXTRA_CURRENT_CHANNEL_NAME")
                ?: "Неизвестный канал"
            // Only TvShowDTO entries are kept from the parcelable array. A missing array gives an
            // empty list, which later triggers loadEpg.
            val passedEpgData = args.getParcelableArray("EXTRA_TODAY_EPG_LIST")
                ?.filterIsInstance<TvShowDTO>() ?: emptyList()
            
            AppLogger.log("Live TV: Arguments - URL: $url, ID: $id, Title: '$title', EPG items: ${passedEpgData.size}")
            
            if (url.isNotEmpty()) {
                // Get isAdult from arguments
                val isAdult = arguments?.getBoolean("EXTRA_CHANNEL_ADULT", false) ?: false
                // A missing or zero channel number falls back to the id when the channel is built
                // below, so id 42 with no number gets number 42.
                val channelNumber = arguments?.getInt("EXTRA_CHANNEL_NUMBER", 0) ?: 0

                // Create TvChannel object from arguments
                val channelFromArgs = TvChannel(
                    id,
                    if (channelNumber > 0) channelNumber else id, // use channel number or fallback to id
                    title,
                    url,
                    arguments?.getString("EXTRA_ARCHIVE_URL"),
                    isAdult,
                    arguments?.getBoolean("EXTRA_CHANNEL_FAVOURITE", false) ?: false
                )
                
                AppLogger.log("Live TV Fragment: Created channel data - ID: $id, Number: ${channelFromArgs.number}, Title: '$title'")
                
                // Check password for adult channels before loading
                if (isAdult) {
                    // The password session is checked through AuthTokenProvider over PrefsStorage.
                    // While the session is still valid, the adult channel loads like any other.
                    val authTokenProvider = AuthTokenProvider(
                        requireContext(),
                        PrefsStorage(requireContext())
                    )
                    
                    if (!authTokenProvider.isPasswordSessionValid()) {
                        // Password session expired - show password dialog
                        AppLogger.logMessage("🔐 Live TV: Adult channel - password session expired, showing dialog", "/internal/message", "INTERNAL")
                        
                        // Loading moves into the dialog callbacks. The return below skips the
                        // normal load path, so nothing plays until the password is accepted.
                        val passwordDialogFragment = PasswordDialogFragment()
                        // On success, the callback reads the arguments again instead of using the
                        // locals above and rebuilds the channel from them. It then does what the
                        // normal path does: binds the player, sets the title, loads the channel
                        // and fetches the EPG when none was passed. It also shows the toolbar. On
                        // failure, it leaves the screen.
                        passwordDialogFragment.onPasswordValidatedListener = { resultOk ->
                            if (resultOk) {
                                // User entered correct password - load the channel
                                val dialogArgs = arguments
                                if (dialogArgs != null) {
                                    val dialogUrl = dialogArgs.getString("EXTRA_URL") ?: ""
                                    val id = dialogArgs.getInt("EXTRA_CHANNEL_ID", 1)
                                    val title = dialogArgs.getString("EXTRA_CHANNEL_TITLE")
                                        ?: dialogArgs.getString("EXTRA_CURRENT_CHANNEL_NAME")
                                        ?: "Неизвестный канал"
                                    val dialogEpgData = dialogArgs.getParcelableArray("EXTRA_TODAY_EPG_LIST")
                                        ?.filterIsInstance<TvShowDTO>() ?: emptyList()
                                    
                                    if (dialogUrl.isNotEmpty()) {
                                        // Ensure player is created before loading channel
                                        if (viewModel.player == null) {
                                            // The player may have been released while the dialog
                                            // was open. setupPlayer below binds it to the view
                                            // again and also reinstalls the archive callback.
                                            AppLogger.logMessage("🔄 Live TV: Player is null, recreating...", "/internal/message", "INTERNAL")
                                            viewModel.recreatePlayer()
                                        }
                                        
                                        AppLogger.log("🔐 Live TV: Loading adult channel after password validation - '$title'")
                                        // Build the channel from the arguments
                                        val isAdultDialog = arguments?.getBoolean("EXTRA_CHANNEL_ADULT", false) ?: false
                                        // Setup player first (needed in adult channel flow)
                                        setupPlayer()
                                        
                                        val channelNumberFromArgs = arguments?.getInt("EXTRA_CHANNEL_NUMBER", 0) ?: 0
                                        val channelFromArgs = TvChannel(
                                            id,
                                            if (channelNumberFromArgs > 0) channelNumberFromArgs else id, // use channel number or fallback to id
                                            title,
                                            dialogUrl,
                                            arguments?.getString("EXTRA_ARCHIVE_URL"),
                                            isAdultDialog,
                                            arguments?.getBoolean("EXTRA_CHANNEL_FAVOURITE", false) ?: false
                                        )
                                        // Update player view with correct parameters
                                        iptvPlayerView.setChannelTitle(title)
                                        AppLogger.log("Live TV: Updated channel title to: '$title'")
                                        // The channel is loaded with the URL and EPG read from the
                                        // arguments at validation time, not with those captured
                                        // before the dialog opened.
                                        viewModel.loadChannel(dialogUrl, channelFromArgs, dialogEpgData)
                                        // Show the toolbar through the ViewModel (auto-hide timer)
                                        viewModel.showToolbar()
                                        AppLogger.logMessage("🔐 Live TV: Adult channel toolbar shown via ViewModel - auto-hide timer started", "/internal/message", "INTERNAL")
                                        if (dialogEpgData.isEmpty()) {
                                            AppLogger.log("🔍 Live TV: EPG data empty, loading from repository for channel $id")
                                            // Falls back to fetching the EPG by channel id, as the
                                            // normal path does.
                                            viewModel.loadEpg(id)
                                        }
                                        AppLogger.log("✅ Live TV: Adult channel '$title' loaded successfully after password validation")
                                    }
                                }
                            } else {
                                // User cancelled or failed - navigate back (the activity's BACK is held on this screen)
                                parentFragmentManager.popBackStack()
                            }
                        }
                        // Cancelling the dialog also leaves the screen, so an adult channel is
                        // never shown without a valid password.
                        passwordDialogFragment.onCancel = {
                            // User cancelled - navigate back (the activity's BACK is held on this screen)
                            parentFragmentManager.popBackStack()
                        }
                        // The dialog is shown on the parent fragment manager. Returning right
                        // after it keeps the title, load and EPG steps below from running now.
                        passwordDialogFragment.show(parentFragmentManager, "PasswordFragmentTag")
                        return
                    } else {
                        AppLogger.logMessage("✅ Live TV: Adult channel - password session still valid", "/internal/message", "INTERNAL")
                    }
                }
                
                // Update player view with correct parameters
                iptvPlayerView.setChannelTitle(title)
                // Normal path: sets the title, then loads the channel with any EPG passed in.
                AppLogger.log("Live TV: Updated channel title to: '$title'")
                viewModel.loadChannel(url, channelFromArgs, passedEpgData)
                
                // Load EPG if not provided
                if (passedEpgData.isEmpty()) {
                    // Without EPG in the arguments, the ViewModel fetches it by channel id.
                    AppLogger.log("🔍 Live TV: EPG data empty, loading from repository for channel $id")
                    viewModel.loadEpg(id)
                }
            }
        }
    }

    /**
     * The key handler is reset to one that returns false, and viewModel.state is cleared. Because
     * the ViewModel outlives the view, the cleared state also means the archive lambda, which
     * captures this fragment, cannot run after the view is gone.
     */
    override fun onDestroyView() {
        super.onDestroyView()

        // Reset global key handler when destroying fragment so digit input is no longer consumed here
        val mainActivity = activity as? MainActivity
        mainActivity?.dialogEventHandler = { false }

        // Clear ViewModel callback to prevent issues when returning from archive
        viewModel.state = null

        AppLogger.logMessage("🧹 Live TV: Fragment destroyed, callback cleared, global key handler reset to allow digit input", "/internal/message", "INTERNAL")
    }

    /**
     * Reinstalls the archive callback on each resume, since onDestroyView clears it while the
     * ViewModel keeps running. It then gives the player view focus so D-pad and remote keys reach
     * it first.
     */
    override fun onResume() {
        super.onResume()

        // TV Channel specific archive switch callback setup
        setupArchiveCallback()

        // Restore IPTVPlayerView focus
        iptvPlayerView.requestFocus()
        // The view is made focusable after requestFocus, so focus depends on the view already
        // being focusable from its layout or an earlier resume.
        iptvPlayerView.isFocusable = true
        iptvPlayerView.isFocusableInTouchMode = true

        AppLogger.logMessage("🔗 Live TV: IPTVPlayerView focus setup complete, archive callback restored", "/internal/message", "INTERNAL")

        // Setup TV Channel specific UI observers
        if (resumeCollector?.isActive != true) resumeCollector = viewLifecycleOwner.lifecycleScope.launch {
            // Started on the first resume of each view only, next to the one started in
            // onViewCreated; it ends with the view.
            viewModel.uiFlow.collect(LivePlayerStateCollector(this@TvChannelShowLivePlayerFragment, 0))
        }
    }

    /**
     * Stores the archive-switch lambda in the ViewModel. The lambda takes a target time in epoch
     * seconds and stops the live player without releasing it. It then picks the EPG show that
     * contains the target, or builds one-hour bounds around it, and replaces this fragment with
     * the archive player.
     */
    private fun setupArchiveCallback() {
        viewModel.state = { targetTimestamp ->
            AppLogger.log("🎬 Live TV: Received callback to switch to archive mode at time: $targetTimestamp!")

            // Pause the live player before switching to archive
            viewModel.player?.let { currentPlayer ->
                AppLogger.logMessage("🛑 Live TV: ПОЛНАЯ остановка live player before archive transition", "/internal/message", "INTERNAL")
                try {
                    // Pause, stop and clearMediaItems leave the player idle with no media but not
                    // released. A failure here is logged and navigation still goes ahead.
                    currentPlayer.pause()
                    // Полная остановка, но БЕЗ release
                    currentPlayer.stop()
                    currentPlayer.clearMediaItems()
                    AppLogger.logMessage("✅ Live TV: Player приостановлен БЕЗ release (бесшовный переход)", "/internal/message", "INTERNAL")
                    AppLogger.logMessage("✅ Live TV: ViewModel state preserved (быстрое восстановление)", "/internal/message", "INTERNAL")
                } catch (e: Exception) {
                    AppLogger.log("❌ Live TV: Error pausing player: ${e.message}")
                }
            }

            // Get current channel and its archive URL to create archive player;
            // a missing channel, archive URL or navigation host ends in the log below
            val currentChannel = viewModel.currentChannel.value
            currentChannel?.let { channel ->
                // Use channel's archive URL if available
                val archiveUrl = channel.archiveUrl
                archiveUrl?.let { url ->
                    AppLogger.log("🔄 Live TV: goToArchiveMode called with URL: $url, targetTime: $targetTimestamp")

                    // An empty archive URL blocks the switch and only logs. A null one skips this
                    // whole block.
                    if (url.isNotEmpty()) {
                        // Find the EPG show that contains the target time
                        val epgItems = viewModel.epgItems
                        AppLogger.log("🔍 Live TV: getCurrentShowForArchive - target time: $targetTimestamp, EPG items: ${epgItems.size}")
                        // The interval is half-open here, unlike the inclusive checks elsewhere. A
                        // target equal to one show's end and the next show's start selects the
                        // next show.
                        var dtoo = epgItems.firstOrNull {
                            targetTimestamp >= it.startTime && targetTimestamp < it.endTime
                        }
                        if (dtoo != null) {
                            AppLogger.log("✅ Live TV: Found show for archive: '${dtoo.title}' (${dtoo.startTime} - ${dtoo.endTime})")
                        } else {
                            AppLogger.log("❌ Live TV: No EPG show found for timestamp $targetTimestamp (excluding end time)")
                            // Second try: an item whose start equals the target. Items within 60
                            // seconds of either bound are only logged as nearby.
                            val exactMatch = epgItems.firstOrNull { it.startTime == targetTimestamp }
                            if (exactMatch != null) {
                                AppLogger.log("✅ Live TV: Found exact start time match: '${exactMatch.title}' (${exactMatch.startTime} - ${exactMatch.endTime})")
                                dtoo = exactMatch
                            } else {
                                epgItems.filter {
                                    abs(it.startTime - targetTimestamp) < 60L || abs(it.endTime - targetTimestamp) < 60L
                                }.forEach {
                                    AppLogger.log("  Near target: '${it.title}' (${it.startTime} - ${it.endTime})")
                                }
                            }
                        }
                        val channelId = channel.id

                        if (dtoo == null) {
                            // Fallback show built from the program title in the UI state
                            val programTitle = viewModel.uiFlow.value.currentProgramTittle
                            // When no EPG item matches, bounds come from whole hours counted from
                            // the epoch, paired with the program title from the UI state.
                            val currentTime = System.currentTimeMillis() / 1000

                            // Round to hour boundaries;
                            // if targetTimestamp is within current hour, use current hour boundaries
                            val hourDuration = 3600L // 1 hour in seconds
                            // Integer division truncates to the hour. A current time of 7,250
                            // seconds gives an hour start of 7,200 and an end of 10,800.
                            val currentHourStart = (currentTime / hourDuration) * hourDuration
                            val currentHourEnd = currentHourStart + hourDuration

                            val startTime: Long
                            val endTime: Long

                            // Both branches yield the epoch hour that contains the target. A
                            // target of 3,700 with a current time of 7,250 falls outside
                            // 7,200–10,800 and gets 3,600 to 7,200.
                            if (targetTimestamp >= currentHourStart && targetTimestamp < currentHourEnd) {
                                // targetTimestamp is within current hour - use current hour boundaries
                                startTime = currentHourStart
                                endTime = currentHourEnd
                            } else {
                                // Otherwise use the hour boundaries of the target time
                                startTime = (targetTimestamp / hourDuration) * hourDuration
                                endTime = startTime + hourDuration
                            }

                            AppLogger.log("🔄 Live TV: ИСПРАВЛЕНО fallback EPG - show: '$programTitle', start: $startTime, end: $endTime, targetTime: $targetTimestamp")
                            AppLogger.log("🔄 Live TV: Calculated from hourly boundaries - current: $currentTime, hourlyStart: $currentHourStart")

                            // The fallback show uses the channel id as a string, the hour bounds
                            // and the program title. The remaining arguments are fixed values.
                            dtoo = TvShowDTO(
                                channelId.toString(),
                                startTime,
                                endTime,
                                programTitle,
                                false,
                                "",
                                false
                            )
                        }
                        // Non-null from here on, because the fallback above always assigns dtoo
                        // when no EPG item matched.
                        val show: TvShowDTO = dtoo

                        // Replace the current fragment with the archive player fragment
                        (activity as? Navigation)?.let { navigation ->
                            val channelName = channel.name
                            // Navigation happens only when the activity implements Navigation;
                            // otherwise the live player stays stopped and this screen stays.
                            val currentShowTittle = show.title
                            val startTimestamp = show.startTime
                            val endTimestamp = show.endTime

                            AppLogger.log("🎬 Live TV: Navigating to archive player - show: '$currentShowTittle', targetTime: $targetTimestamp")

                            (navigation as MainActivity).replaceFragment(TvChannelShowArchivePlayerFragment().apply {
                                // The show bounds frame the archive playback, and
                                // EXTRA_TARGET_TIME is where the archive player starts inside
                                // them. All three are epoch seconds.
                                arguments = Bundle().apply {
                                    putString("EXTRA_ARCHIVE_URL", url)
                                    putString("EXTRA_CURRENT_CHANNEL_NAME", channelName)
                                    putString("EXTRA_CURRENT_SHOW_TITTLE", currentShowTittle)
                                    putLong("EXTRA_CURRENT_SHOW_START_TIMESTAMP", startTimestamp)
                                    putLong("EXTRA_CURRENT_SHOW_END_TIMESTAMP", endTimestamp)
                                    putLong("EXTRA_TARGET_TIME", targetTimestamp)
                                    putInt("EXTRA_CHANNEL_ID", channelId)
                                }
                            })
                        }
                    } else {
                        AppLogger.logMessage("❌ Live TV: Archive mode blocked - no archive available for current channel", "/internal/message", "INTERNAL")
                    }
                }
            } ?: run {
                AppLogger.logMessage("❌ Live TV: No archive URL available", "/internal/message", "INTERNAL")
            }
        }
    }

    /**
     * Public and callable more than once: onViewCreated calls it, and so does a successful
     * password check. It recreates the player when the ViewModel has none and binds its exoPlayer
     * to the view. It sets the title from the arguments, shows the toolbar and posts a delayed
     * check. Finally it reinstalls the archive callback.
     */
    fun setupPlayer() {
        // Create player through ViewModel (проверяем nullable player из ViewModel)
        if (viewModel.player == null) {
            // Player is null, need to recreate it
            AppLogger.logMessage("🔄 Live TV: Player is null, recreating...", "/internal/message", "INTERNAL")
            // Covers a player released while the ViewModel survived, for example after the view
            // was destroyed.
            viewModel.recreatePlayer()
        }
        
        // If the player or its exoPlayer is still null after recreation, the view stays unbound
        // and only a log line is written.
        viewModel.player?.exoPlayer?.let {
            // Setup IPTVPlayerView with player
            iptvPlayerView.setupExoPlayer(it)

            // Set initial channel title from arguments
            arguments?.let { args ->
                val title = args.getString("EXTRA_CHANNEL_TITLE") 
                    ?: args.getString("EXTRA_CURRENT_CHANNEL_NAME")
                    ?: "Неизвестный канал"
                iptvPlayerView.setChannelTitle(title)
                AppLogger.log("Live TV: Set initial channel title: '$title'")
            }

            // Show toolbar via ViewModel
            AppLogger.logMessage("Live TV: About to show toolbar via ViewModel (with auto-hide timer)", "/internal/message", "INTERNAL")
            AppLogger.logMessage("Live TV: INSTANT toolbar show via ViewModel with FORCED timer", "/internal/message", "INTERNAL")
            // A delayed PlayerDelayedTask with argument 0 is posted on the player view to run 6000
            // ms later. Each call of setupPlayer posts another one.
            viewModel.showToolbar()

            // Verify the toolbar auto-hide timer after 6 seconds
            iptvPlayerView.postDelayed(PlayerDelayedTask(0, this@TvChannelShowLivePlayerFragment), 6000)

            AppLogger.logMessage("Live TV: Toolbar shown with timer verification", "/internal/message", "INTERNAL")
        } ?: run {
            AppLogger.logMessage("❌ Live TV: Player is null after recreation attempt", "/internal/message", "INTERNAL")
        }

        // Runs whether or not a player could be bound, so the archive switch is available even
        // without live playback.
        setupArchiveCallback()
    }
}
