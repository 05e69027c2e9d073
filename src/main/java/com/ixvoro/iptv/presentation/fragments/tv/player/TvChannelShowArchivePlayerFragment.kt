/*
 * Plays one archived show of a TV channel and lets the remote seek, pause, restart and leave it.
 * onViewCreated binds the view, routes every player view event into the view model's state and
 * registers LiveData observers. It then checks the arguments and, if they pass, calls
 * loadArchiveShow. Most events change timeDelta, the offset in seconds between wall-clock time and
 * the archive second being watched, and the scroll fields isScrolling, scrollCount and scrollBase.
 * The observers push loading, play state, progress, title and toolbar visibility back into the
 * IPTVPlayerView. The live-transition callback is installed before loading starts and removed in
 * onDestroyView, which also saves viewing progress.
 */
package com.ixvoro.iptv.presentation.fragments.tv.player

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import androidx.fragment.app.viewModels
import app.tvplayer.HiltArchivePlayerFragment
import app.tvplayer.PlayerDelayedTask
import com.ixvoro.iptv.R
import com.ixvoro.iptv.framework.data.enums.ScrollDirectionType
import com.ixvoro.iptv.framework.domain.model.dto.tv.channel.TvShowDTO
import com.ixvoro.iptv.presentation.custom_view.IPTVPlayerView
import com.ixvoro.iptv.presentation.dialogs.player.PlayerAudioTrackSelectDialog
import com.ixvoro.iptv.presentation.dialogs.player.PlayerSubtitleSelectDialog
import com.ixvoro.iptv.presentation.viewmodels.tv.player.archive.TvChannelShowArchivePlayerViewModel
import dagger.hilt.android.AndroidEntryPoint
import player2.AudioTrackClick
import player2.BackPressedEvent
import player2.OnVolumeChange
import player2.ChannelSwitchToNext
import player2.PlayPauseClick
import player2.ChannelSwitchToPrevious
import player2.ShowScrollStartClick
import player2.ShowToolbar
import player2.SubtitleClick
import player2.ToggleToolbar
import player2.ShowScrollEnd
import player2.ShowScrollStart
import logging.AppLogger
/**
 * Marked as a Hilt entry point so Hilt can inject into this fragment. All player logic reaches the
 * view model through the single vm property below.
 */
@AndroidEntryPoint
class TvChannelShowArchivePlayerFragment : HiltArchivePlayerFragment() {

    /**
     * Splits a count of seconds into hours, minutes and seconds, each padded to two digits. For
     * example, 3725 gives 1 h, 2 min and 5 s, shown as 01:02:05. Hours are not wrapped at 24, so
     * 90000 gives 25:00:00. If formatting throws, the zero string is returned instead.
     */
    private fun formatTime(sec: Long): String {
        return try {
            val h = sec / 3600
            val m = (sec % 3600) / 60
            val s = sec % 60
            String.format("%02d:%02d:%02d", h, m, s)
        } catch (_: Exception) {
            "00:00:00"
        }
    }

    /**
     * Scoped to this fragment by viewModels(), so the view model's timeDelta, scroll and toolbar
     * state outlive a recreated view but not the fragment itself.
     */
    private val vm: TvChannelShowArchivePlayerViewModel by viewModels()

    /**
     * Set in onCreateView and read in onViewCreated and showErrorAndExit. Reading it before
     * onCreateView has run throws UninitializedPropertyAccessException.
     */
    lateinit var myView: View
    /**
     * Looked up from myView at the start of onViewCreated. Every event handler and observer below
     * writes to it, so none of them may run before that lookup.
     */
    lateinit var iptvPlayerView: IPTVPlayerView

    /** Direction of the last scroll step; the scroll end applies it. */
    private var lastScrollDirection = ScrollDirectionType.SCROLL_FORWARD

    /**
     * Inflates without attaching to the container, because the fragment manager attaches the
     * returned view itself. The inflated view is also kept in myView for the lookup in
     * onViewCreated.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedState: Bundle?): View {
        return inflater.inflate(R.layout.tv_arhive_player_fragment, container, false).also {
            myView = it
        }
    }

    /**
     * Clears the live-transition callback because that lambda reaches iptvPlayerView and this
     * fragment, and the view model lives longer than the view. The viewing position is then saved,
     * so leaving by any route, not only the back event, keeps progress.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        vm.liveTransitionCallback = null
        vm.saveViewingProgress()
    }

    override fun onViewCreated(view: View, savedState: Bundle?) {
        super.onViewCreated(view, savedState)

        AppLogger.internal("🎬 TvChannelShowArchivePlayerFragment: onViewCreated started", "/internal/message", "INTERNAL")

        // findViewById returns a nullable here, so the elvis turns a missing view into an
        // IllegalStateException at once rather than a later null failure in a handler.
        iptvPlayerView = myView.findViewById<IPTVPlayerView>(R.id.iptv_player_view_archive)
            ?: throw IllegalStateException("IPTVPlayerView not found in layout")

        // Attach the archive ExoPlayer to the view and show the toolbar
        vm.playerController?.exoPlayer?.let { exo ->
            AppLogger.internal("🎬 Archive: updateScreenDataFromUIState - setting up ExoPlayer", "/internal/message", "INTERNAL")
            // Attaches only when the view shows a different player, so a recreated view re-binds
            // the same ExoPlayer once, and archive mode is switched on together with it. When the
            // controller or its ExoPlayer is null, this whole block is skipped, including the
            // toolbar and the title taken from arguments.
            if (iptvPlayerView.exoPlayerView.player != exo) {
                iptvPlayerView.setupExoPlayer(exo)
                iptvPlayerView.setArchiveMode(true)
                AppLogger.internal("✅ Archive: ExoPlayer attached to PlayerView (archive mode enabled)", "/internal/message", "INTERNAL")
            } else {
                AppLogger.internal("🔄 Archive: ExoPlayer already attached, skipping", "/internal/message", "INTERNAL")
            }

            // Force the toolbar visible and start the hide timer
            val toolbarVisible = vm.toolbarVisible
            // A null LiveData value counts as hidden. The previous value is only logged: the
            // toolbar is forced visible whatever it was, and showToolbarTemporarily starts the
            // view model's hide timer.
            val currentVisible = toolbarVisible.value ?: false
            AppLogger.log("🔄 Archive: setToolbarVisibility called - current: $currentVisible, requested: true")
            toolbarVisible.value = true
            vm.showToolbarTemporarily()
            AppLogger.internal("✅ Archive: Toolbar set to visible, timer FORCE-started (5s) - will auto-hide", "/internal/message", "INTERNAL")

            // Set up title from arguments (channel name and show title)
            arguments?.let { args ->
                val channelName = args.getString("EXTRA_CURRENT_CHANNEL_NAME") ?: ""
                val showTitle = args.getString("EXTRA_CURRENT_SHOW_TITTLE") ?: ""
                val channelId = args.getInt("EXTRA_CHANNEL_ID", 0)

                // Build title: "N. Channel Name"
                val displayTitle = when {
                    // With a channel name, the title is the channel id and name; for example, id
                    // 12 and name "News" give "12. News". A missing id reads as 0, giving "0.
                    // News". Without a name the show title is used, and without both the fixed
                    // fallback string is shown.
                    channelName.isNotEmpty() -> "${channelId}. $channelName"
                    showTitle.isEmpty() -> "Архивная запись"
                    else -> showTitle
                }

                iptvPlayerView.setChannelTitle(displayTitle)

                // The show line is set only when a title was passed, so an empty argument leaves
                // whatever the view already displayed.
                if (showTitle.isNotEmpty()) {
                    iptvPlayerView.setShowTitle(showTitle)
                }

                AppLogger.log("Archive: Updated title to '${displayTitle}', show: '${showTitle}'")
            }

            AppLogger.internal("Archive: Toolbar set via ViewModel - timer will start automatically", "/internal/message", "INTERNAL")
        }

        // Set focus to IPTVPlayerView for proper key event handling
        iptvPlayerView.isFocusable = true
        // Focus is requested so the view receives the remote's key events, which it turns into the
        // player events handled below.
        iptvPlayerView.isFocusableInTouchMode = true
        iptvPlayerView.requestFocus()
        AppLogger.internal("✅ Archive Fragment: IPTVPlayerView focus setup complete for archive mode", "/internal/message", "INTERNAL")

        // All remote and touch input reaches the fragment as one event stream, and each branch of
        // the when handles one event type. A null playerController makes play/pause, audio and
        // subtitle events do nothing.
        iptvPlayerView.setOnPlayerEvent { event ->
            when (event) {
                is PlayPauseClick -> {
                    vm.playerController?.let { player ->
                        if (player.isPlaying()) {
                            // Remember the archive time at the moment of pause
                            val localTime = System.currentTimeMillis() / 1000
                            // The archive second being watched is wall-clock seconds plus
                            // timeDelta. It is frozen here because wall-clock time keeps running
                            // while paused. For example, now 10000 with delta -3600 stores 6400.
                            vm.fixedPlaybackTime = localTime + vm.timeDelta
                            vm.isFixedTimeCleared = false
                            AppLogger.log("⏸️ Archive: PAUSED - fixed time: ${vm.fixedPlaybackTime}, " +
                                "current time: $localTime, delta: ${vm.timeDelta}")

                            player.pause()

                            // The view model's play flag is written here right after pause(),
                            // rather than read back from the player.
                            vm._isPlaying.value = false
                            AppLogger.internal("✅ Archive: _isPlaying set to FALSE - UI button should update immediately", "/internal/message", "INTERNAL")
                            AppLogger.log("⏸️ Archive: Player paused - timeDelta stopped at: ${vm.timeDelta}, fixedTimeUsedOnce reset to false")

                        } else {
                            val currentTime = System.currentTimeMillis() / 1000
                            val fixedTime = vm.fixedPlaybackTime

                            if (fixedTime != null) {
                                // Resume from the saved time so the archive position is unchanged
                                val oldDelta = vm.timeDelta
                                // Recomputes the delta so that now plus delta equals the frozen
                                // second. For example, paused at 6400 and resumed at now 10120
                                // gives delta -3720, so playback resumes at 6400, not at 6520 as
                                // the old delta would give. Without a stored time the old delta
                                // stays, and the position moves forward by the length of the
                                // pause. fixedPlaybackTime is left set here.
                                vm.timeDelta = fixedTime - currentTime
                                AppLogger.log("▶️ Archive: RESUMED - paused time: $fixedTime, current time: $currentTime")
                                AppLogger.log("▶️ Archive: КРИТИЧЕСКОЕ ИСПРАВЛЕНИЕ - timeDelta ПЕРЕСЧИТАН: $oldDelta -> ${vm.timeDelta}")
                                AppLogger.log("▶️ Archive: Теперь currentTime($currentTime) + timeDelta(${vm.timeDelta}) = $fixedTime (точно как при паузе)")
                            } else {
                                AppLogger.log("⚠️ Archive: RESUMED but no fixedPlaybackTime - using current timeDelta: ${vm.timeDelta}")
                            }

                            vm._isPlaying.value = true
                            AppLogger.internal("✅ Archive: _isPlaying set to TRUE - UI button should update immediately", "/internal/message", "INTERNAL")

                            // Reload the archive URL for the current timeDelta instead of plain resume
                            AppLogger.internal("🔄 Archive: ИСПРАВЛЕНО ПРОБЛЕМА №3 - Reloading URL with fixedPlaybackTime", "/internal/message", "INTERNAL")
                            // Instead of calling play() on the player, playback is requested again
                            // from the view model after timeDelta is set, so the stream starts at
                            // the position that delta describes.
                            vm.requestPlaybackWithRetry()
                            AppLogger.internal("✅ Archive: ИСПРАВЛЕНО ПРОБЛЕМА №3 - Resumed with URL reload (correct archive position)", "/internal/message", "INTERNAL")

                            val progressJob = vm.progressTrackerJob
                            // The progress tracker job may have finished while paused. It is
                            // restarted only when it is missing or inactive, so two trackers are
                            // not run side by side.
                            if (progressJob?.isActive == true) {
                                AppLogger.internal("✅ Archive: Progress tracker confirmed active", "/internal/message", "INTERNAL")
                            } else {
                                AppLogger.internal("🔄 Archive: Progress tracker not active - restarting", "/internal/message", "INTERNAL")
                                vm.startProgressTracker()
                            }
                        }
                    }
                }
                is BackPressedEvent -> {
                    // Save current viewing position
                    vm.saveViewingProgress()

                    AppLogger.internal("🔙 Archive: Back pressed - navigating directly to channel selection", "/internal/message", "INTERNAL")

                    // Navigate directly to channel selection by popping the backstack
                    try {
                        // Progress was saved just above, before any navigation. Two entries are
                        // popped only when the EXTRA_OPENED_OVER_PLAYER_OR_GUIDE argument is true,
                        // so back lands below both this player and the screen it was opened over.
                        // Otherwise one entry is popped, and with an empty stack the activity
                        // handles back itself. popBackStack is asynchronous, so both pops are
                        // queued and run later in order.
                        val activity = requireActivity()
                        val fragmentManager = activity.supportFragmentManager
                        val backStackCount = fragmentManager.backStackEntryCount

                        AppLogger.log("🔍 Archive: Current backstack count: $backStackCount")

                        // Remove both Archive Player and the Live Player or guide it was opened from to go directly to channel selection
                        if (backStackCount >= 2 && arguments?.getBoolean("EXTRA_OPENED_OVER_PLAYER_OR_GUIDE") == true) {
                            AppLogger.internal("🔄 Archive: Removing 2 fragments from backstack (Archive + Live)", "/internal/message", "INTERNAL")
                            fragmentManager.popBackStack()  // Remove Archive Player
                            fragmentManager.popBackStack()  // Remove Live Player
                            AppLogger.internal("✅ Archive: Removed Archive and Live players from stack", "/internal/message", "INTERNAL")
                        } else if (backStackCount >= 1) {
                            AppLogger.internal("🔄 Archive: Removing 1 fragment from backstack", "/internal/message", "INTERNAL")
                            fragmentManager.popBackStack()  // Remove Archive Player
                            AppLogger.internal("✅ Archive: Removed current fragment from stack", "/internal/message", "INTERNAL")
                        } else {
                            // If no fragments in backstack, just use normal back
                            AppLogger.internal("🔄 Archive: No fragments in backstack, using activity back", "/internal/message", "INTERNAL")
                            activity.onBackPressed()
                        }

                    } catch (e: Exception) {
                        // Any exception while working with the back stack falls back to the
                        // activity's own back handling.
                        AppLogger.log("❌ Archive: Error with custom navigation: ${e.message}, using fallback")
                        requireActivity().onBackPressed()
                    }
                }
                is ShowScrollStartClick -> {
                    // RESTART BUTTON clicked - Restart current show from the beginning
                    AppLogger.internal("🎯 RESTART button clicked! Restarting archive from beginning...", "/internal/message", "INTERNAL")
                    AppLogger.internal("🎬 Archive: restartCurrentShow() - Resetting to show beginning", "/internal/message", "INTERNAL")

                    // Get current EPG show to find the beginning
                    val currentTime = System.currentTimeMillis() / 1000
                    // Restart works from the archive second now being watched. For example, now
                    // 10000 with delta -3000 is archive second 7000.
                    val currentArchiveTime = vm.timeDelta + currentTime

                    AppLogger.internal("🔍 Archive: restartCurrentShow DEBUG:", "/internal/message", "INTERNAL")
                    AppLogger.log("  Current real time: $currentTime")
                    AppLogger.log("  Current archive time: $currentArchiveTime")
                    AppLogger.log("  Old timeDelta: ${vm.timeDelta}")
                    AppLogger.log("  Old boundaries: ${vm.showStart} - ${vm.showEnd}")

                    // Find the current show in EPG by looking for the show that contains current archive time
                    val currentEpgShow = vm.allEpgShows.find { show ->
                        currentArchiveTime >= show.startTime && currentArchiveTime < show.endTime
                    }

                    // Use the current EPG show boundaries if found, otherwise use old boundaries
                    if (currentEpgShow != null) {
                        AppLogger.log("✅ Archive: Found current show in EPG: '${currentEpgShow.title}' (${currentEpgShow.startTime} - ${currentEpgShow.endTime})")
                        // The lookup uses half-open ranges, so a time equal to one show's end
                        // belongs to the next show, and the first match in allEpgShows wins. If
                        // nothing matches, the earlier showStart and showEnd are kept and the
                        // restart goes to that older start.
                        vm.showStart = currentEpgShow.startTime
                        vm.showEnd = currentEpgShow.endTime
                        AppLogger.log("🔄 Archive: Updated boundaries to current show - start: ${vm.showStart}, end: ${vm.showEnd}")
                    } else {
                        AppLogger.log("❌ Archive: No current show found in EPG for time $currentArchiveTime, using old boundaries")
                    }

                    // Calculate timeDelta to jump to the beginning of the current show
                    val showStartTime = vm.showStart
                    // The delta that puts now plus delta at the show start. For example, a show
                    // from 6000 to 8000 at now 10000 gives -4000, so playback restarts at 6000.
                    val newTimeDelta = showStartTime - currentTime

                    AppLogger.internal("🔄 Archive: Final restart calculation:", "/internal/message", "INTERNAL")
                    AppLogger.log("  showStartTime: $showStartTime")
                    AppLogger.log("  currentTime: $currentTime")
                    AppLogger.log("  newTimeDelta: $newTimeDelta")
                    AppLogger.log("  Show start time: $showStartTime")
                    AppLogger.log("  New timeDelta: $newTimeDelta")

                    // Reset all playback state
                    vm.isScrolling = false
                    // Scroll state is cleared so a scroll in progress cannot apply its old base
                    // over the restart delta; the next ShowScrollStart takes a fresh base.
                    // Clearing fixedPlaybackTime means a resume that comes without a new pause
                    // keeps the restart delta.
                    vm.scrollCount = 0
                    vm.scrollBase = 0L
                    vm.fixedPlaybackTime = null
                    vm.scrollResetJob?.cancel()

                    // Cancel the running playback job
                    vm.playbackJob.cancel()

                    // Set new timeDelta
                    vm.timeDelta = newTimeDelta

                    // Restart playback with a new URL for the updated timeDelta
                    AppLogger.internal("🔄 Archive: ИСПРАВЛЕНО - Перезапускаем воспроизведение с новым URL", "/internal/message", "INTERNAL")
                    // The running playback job was cancelled and the new delta set before this
                    // request, so the request builds on the restart delta. updateProgressFromDelta
                    // then refreshes the labels right away from that delta.
                    vm.requestPlaybackWithRetry()
                    vm.updateProgressFromDelta()
                    AppLogger.internal("✅ Archive: Forced UI update after restart - time should display immediately", "/internal/message", "INTERNAL")

                    // Ensure progress tracker is running after restart
                    val progressJob = vm.progressTrackerJob
                    // Same tracker check as after resume: startProgressTracker runs only when the
                    // old job is missing or no longer active.
                    if (progressJob?.isActive == true) {
                        AppLogger.internal("✅ Archive: Progress tracker confirmed active after restart", "/internal/message", "INTERNAL")
                    } else {
                        AppLogger.internal("🔄 Archive: Progress tracker not active after restart - restarting", "/internal/message", "INTERNAL")
                        vm.startProgressTracker()
                    }

                    // Update UI to show new time immediately after restart
                    vm.updateProgressFromDelta()

                    AppLogger.log("✅ Archive: ИСПРАВЛЕНО - Restart completed with progress tracking guaranteed - timeDelta: ${vm.timeDelta}")
                    AppLogger.internal("✅ Archive restart executed successfully!", "/internal/message", "INTERNAL")
                }
                is ToggleToolbar -> {
                    // User tapped screen - toggle toolbar visibility
                    val toolbarVisible = vm.toolbarVisible
                    val isToolbarVisible = toolbarVisible.value ?: false
                    // A null value counts as hidden, so the first tap shows the toolbar. Showing
                    // it starts the view model's hide timer.
                    val newVisibility = !isToolbarVisible
                    AppLogger.log("🔄 Archive: toggleToolbar called - current: $isToolbarVisible, new: $newVisibility")
                    toolbarVisible.value = newVisibility

                    if (newVisibility) {
                        vm.showToolbarTemporarily()
                        AppLogger.internal("🔄 Archive: Toolbar shown, hide timer started (5s)", "/internal/message", "INTERNAL")
                    } else {
                        // Hiding removes the pending hide runnable from mainHandler and clears the
                        // reference, so a runnable queued by an earlier show cannot fire later.
                        vm.toolbarHideRunnable?.let {
                            vm.mainHandler.removeCallbacks(it)
                            vm.toolbarHideRunnable = null
                        }
                        AppLogger.internal("🔄 Archive: Toolbar hidden, timer cancelled", "/internal/message", "INTERNAL")
                    }

                    AppLogger.internal("Archive screen touched - toolbar toggled", "/internal/message", "INTERNAL")
                }

                is ShowToolbar -> {
                    val toolbarVisible = vm.toolbarVisible
                    val isToolbarVisible = toolbarVisible.value ?: false
                    AppLogger.log("🔄 Archive: showToolbar called - current: $isToolbarVisible")

                    // Unlike a tap, an arrow key only ever shows the toolbar. When it is already
                    // visible, the hide timer is not restarted here.
                    if (!isToolbarVisible) {
                        toolbarVisible.value = true
                        vm.showToolbarTemporarily()
                        AppLogger.internal("🔄 Archive: Toolbar shown, hide timer started (5s)", "/internal/message", "INTERNAL")
                    }
                    AppLogger.internal("Archive toolbar shown via arrow keys", "/internal/message", "INTERNAL")
                }

                is ShowScrollStart -> {
                    AppLogger.log("🎮 ARCHIVE TOOLBAR SCROLL EVENT: ${event.scrollDirection}")
                    // Kept for the ShowScrollEnd branch, which hands it to the view model because
                    // that event carries no direction in this handler.
                    lastScrollDirection = event.scrollDirection

                    // Accumulative scroll: each step adds to the offset from the base delta
                    if (!vm.isScrolling) {
                        // First scroll iteration - remember the base offset
                        vm.isScrolling = true
                        vm.scrollCount = 0
                        // The first step of a scroll burst records the current delta as
                        // scrollBase. Later steps add to that base, so the target is base plus
                        // count times 60 s rather than a chain of separate seeks. Restart clears
                        // these fields; until they are cleared, further steps reuse the same base.
                        vm.scrollBase = vm.timeDelta
                        AppLogger.log("🎯 Archive: Starting accumulative scroll - base delta: ${vm.scrollBase}")
                    }

                    // Increase scroll count
                    vm.scrollCount += if (event.scrollDirection == ScrollDirectionType.SCROLL_BACK) -1 else 1

                    // Calculate accumulated offset
                    val accumulateOffset = vm.scrollCount * 60L
                    // Each step is worth 60 s, and back steps count negative. For example, base
                    // -7200 with three forward steps gives count 3, offset 180 and delta -7020.
                    // Two back steps from the same base give -7320.
                    val newDelta = vm.scrollBase + accumulateOffset
                    // The archive second being previewed, in the same epoch seconds as showStart
                    // and showEnd.
                    val targetTime = System.currentTimeMillis() / 1000 + newDelta

                    AppLogger.log("🎯 Archive: Scroll iteration ${vm.scrollCount}, accumulated: ${accumulateOffset}s, target delta: ${newDelta}")

                    // Check limits
                    val showStart = vm.showStart
                    val showEnd = vm.showEnd

                    AppLogger.log("🔍 Archive boundaries check - target: $targetTime, start: $showStart, end: $showEnd")

                    // Close to live time: switch to live playback
                    if (newDelta >= -5) {
                        // A delta of -5 or more means the target is within 5 s of live or ahead of
                        // it, so the live-transition callback runs and timeDelta is left
                        // unchanged. For example, from delta -120, forward steps reach -60 and
                        // then 0, and the second step triggers the transition.
                        AppLogger.log("🚀 Archive: VERY CLOSE to live time (delta: $newDelta) - automatic transition")
                        vm.liveTransitionCallback?.invoke()
                    } else {
                        // Adjust preview boundaries around the target time
                        if (vm.showEnd - vm.showStart <= 0) {
                            // Empty or inverted bounds become a two-hour window centred on the
                            // target. A target more than 300 s before the start moves the start to
                            // target minus 3 h, and one more than 300 s past the end moves the end
                            // to target plus 3 h. For example, bounds 60000–62000 with target
                            // 59500 set the start to 48700, while target 59800 leaves both bounds
                            // unchanged.
                            vm.showStart = targetTime - 3600
                            vm.showEnd = targetTime + 3600
                            AppLogger.internal("📺 Archive: Set default boundaries - duration: 3600s", "/internal/message", "INTERNAL")
                        } else if (targetTime < vm.showStart - 300) {
                            AppLogger.internal("📺 Archive: Expanding boundaries BACKWARD", "/internal/message", "INTERNAL")
                            vm.showStart = targetTime - 3 * 3600
                        } else if (targetTime > vm.showEnd + 300) {
                            AppLogger.internal("📺 Archive: Expanding boundaries FORWARD", "/internal/message", "INTERNAL")
                            vm.showEnd = targetTime + 3 * 3600
                        }

                        AppLogger.log("🔄 Archive: Setting preview delta to $newDelta")
                        // Only a preview: the delta is stored and the labels refreshed through
                        // updateProgressFromDelta, but no new playback is requested here.
                        vm.timeDelta = newDelta
                        vm.updateProgressFromDelta()
                        AppLogger.log("✅ Archive: Preview updated with delta ${newDelta} - boundaries: [${vm.showStart} - ${vm.showEnd}]")
                    }

                    // Show seek indicator with accumulated count
                    val isForward = event.scrollDirection == ScrollDirectionType.SCROLL_FORWARD
                    // The indicator shows the size of the accumulated count times 60 s. For
                    // example, count -2 shows 120 s. A count of 0, as after one back and one
                    // forward step, still shows a single 60 s step. The arrow follows the
                    // direction of this event.
                    val displayCount = if (vm.isScrolling && vm.scrollCount != 0) Math.abs(vm.scrollCount) else 1
                    val secondsOffset = displayCount * 60 // 60 seconds per scroll count

                    if (displayCount > 0) {
                        iptvPlayerView.showSeekIndicator(secondsOffset, isForward)
                        AppLogger.log("✅ Archive toolbar seek indicator shown: ${if (isForward) "+" else "-"}$displayCount:00")
                    }
                }
                is ShowScrollEnd -> {
                    AppLogger.internal("🎮 ARCHIVE TOOLBAR SCROLL END EVENT", "/internal/message", "INTERNAL")

                    // The view model receives the direction of the last scroll step. The hide
                    // timer is then restarted only when the toolbar is showing, so a seek never
                    // brings a hidden toolbar back by itself.
                    vm.onShowScrollEndEvent(lastScrollDirection)

                    // Reset toolbar hide timer after seek end
                    val isToolbarVisible = vm.toolbarVisible.value == true
                    AppLogger.log("🔄 Archive: resetToolbarHideTimer called - toolbar visible: $isToolbarVisible")

                    if (isToolbarVisible) {
                        vm.showToolbarTemporarily()
                        AppLogger.internal("🔄 Archive: Toolbar timer reset (5s)", "/internal/message", "INTERNAL")
                    } else {
                        AppLogger.internal("🔄 Archive: Toolbar not visible - no timer reset needed", "/internal/message", "INTERNAL")
                    }

                    AppLogger.internal("✅ Archive toolbar seek completed and applied, timer reset", "/internal/message", "INTERNAL")
                }
                is OnVolumeChange -> {
                    // Volume events are only logged in this fragment.
                    AppLogger.log("Archive volume change: ${event.volumeAdjustment}")
                }
                is ChannelSwitchToNext -> {
                    AppLogger.internal("🎮 ARCHIVE: Channel switch to NEXT requested", "/internal/message", "INTERNAL")
                    // Next and previous channel both leave the archive player through activity
                    // back. If the fragment is detached, activity is null and nothing happens.
                    activity?.onBackPressed()
                }
                is ChannelSwitchToPrevious -> {
                    AppLogger.internal("🎮 ARCHIVE: Channel switch to PREVIOUS requested", "/internal/message", "INTERNAL")
                    activity?.onBackPressed()
                }
                is AudioTrackClick -> vm.playerController?.let { PlayerAudioTrackSelectDialog.show(this, it) }
                is SubtitleClick -> vm.playerController?.let { PlayerSubtitleSelectDialog.show(this, it) }
            }
        }

        // Observe loading state
        vm.isLoadingLive.observe(viewLifecycleOwner) { isLoading ->
            iptvPlayerView.setLoadingVisibility(isLoading)
        }

        // Update the play/pause button icon
        vm.isPlayingLive.observe(viewLifecycleOwner) { isPlaying ->
            val drawableResId = if (isPlaying) android.R.drawable.ic_media_pause else android.R.drawable.ic_media_play
            // Shows the system pause icon while playing and the play icon otherwise, drawn at the
            // start of the button.
            iptvPlayerView.showPlayPauseBtn.setCompoundDrawablesWithIntrinsicBounds(drawableResId, 0, 0, 0)
        }

        // Observe playback position
        vm.currentPositionLive.observe(viewLifecycleOwner) { position ->
            val totalSec = position / 1000
            // The position arrives in milliseconds. For example, 754000 ms is 754 s, shown as
            // 12:34. Minutes are not wrapped at 60, so two hours show as 120:00. The end label is
            // passed empty by this observer.
            val minutes = totalSec / 60
            val seconds = totalSec % 60
            val fromStartTime = String.format("%02d:%02d", minutes, seconds)
            val toEndTime = ""

            iptvPlayerView.setTimeLabels(fromStartTime, toEndTime)

            // Update progress bar in permille of duration
            val duration = vm.showDurationLive.value ?: 0L
            if (duration > 0) {
                // Progress is in permille of the duration. For example, 90000 ms of 3600000 ms
                // gives 25, which is 2.5 %. It is skipped while the duration is unknown or zero,
                // which avoids dividing by zero.
                val progress = (position * 1000L) / duration
                iptvPlayerView.setProgress(progress)
            }

            AppLogger.log("Archive: Progress updated - $fromStartTime")
        }

        vm.showDurationLive.observe(viewLifecycleOwner) { duration ->
            val totalSec = duration / 1000
            // Formats the duration the same way as the position, but into the end label, passing
            // the start label empty.
            val minutes = totalSec / 60
            val seconds = totalSec % 60
            val fromStartTime = ""
            val toEndTime = String.format("%02d:%02d", minutes, seconds)

            iptvPlayerView.setTimeLabels(fromStartTime, toEndTime)
            AppLogger.log("Archive: Duration updated - $toEndTime")
        }

        // Holds the last applied visibility so repeated equal values are not applied again. It is
        // a local of onViewCreated, so a recreated view starts from null and always applies the
        // first value.
        var previousToolbarVisible: Boolean? = null
        vm.toolbarVisibleLive.observe(viewLifecycleOwner) { isVisible ->
            if (previousToolbarVisible != isVisible) {
                iptvPlayerView.setToolbarVisibility(isVisible)
                previousToolbarVisible = isVisible
                AppLogger.log("✅ Archive: Toolbar visibility changed to $isVisible")
            }
        }

        // Progress state updates from UI
        vm.progressStateLive.observe(viewLifecycleOwner) { progressState ->
            AppLogger.internal("🔄 ARCHIVE PROGRESS STATE UPDATE:", "/internal/message", "INTERNAL")

            // Both times arrive in seconds and go through formatTime. For example, 3725 and 1800
            // give 01:02:05 and 00:30:00. The permille value goes straight to setProgress, and a
            // null state is only logged.
            if (progressState != null) {
                AppLogger.internal("  📊 Raw Progress Data:", "/internal/message", "INTERNAL")
                AppLogger.log("    fromStartShowSec: ${progressState.fromStartShowSec}")
                AppLogger.log("    toEndShowSec: ${progressState.toEndShowSec}")
                AppLogger.log("    showProgressPermille: ${progressState.showProgressPermille}")

                // Format from domain data (archive counts from show start)
                val fromStartTime = formatTime(progressState.fromStartShowSec)
                val toEndTime = formatTime(progressState.toEndShowSec) // archive counts to show end

                AppLogger.internal("  🕐 Formatted Times:", "/internal/message", "INTERNAL")
                AppLogger.log("    fromStartTime: '$fromStartTime'")
                AppLogger.log("    toEndTime: '$toEndTime'")

                // Errors from the view are caught and logged, so one failed update does not break
                // later observer calls.
                try {
                    // Update time labels with domain format
                    iptvPlayerView.setTimeLabels(fromStartTime, toEndTime)
                    AppLogger.internal("✅ Updated archive time display", "/internal/message", "INTERNAL")

                    // Update progress bar directly with permille from progressState
                    iptvPlayerView.setProgress(progressState.showProgressPermille)
                    AppLogger.internal("✅ Updated archive timebar progress", "/internal/message", "INTERNAL")

                } catch (e: Exception) {
                    AppLogger.log("❌ ERROR updating archive UI: ${e.message}")
                }

                AppLogger.internal("🔄 ARCHIVE PROGRESS UPDATE COMPLETE", "/internal/message", "INTERNAL")
            } else {
                AppLogger.internal("❌ Archive progress state is NULL", "/internal/message", "INTERNAL")
            }
        }

        // Show title updates from UI state
        vm.titleStateLive.observe(viewLifecycleOwner) { showTitle ->
            if (showTitle.isNotEmpty()) {
                // Empty titles are ignored, so the show title set from arguments stays until a
                // non-empty one arrives.
                AppLogger.log("🔄 Archive: Show title updated to: '$showTitle'")
                // Update toolbar with dynamic show title
                try {
                    iptvPlayerView.setShowTitle(showTitle)
                    AppLogger.log("✅ Updated archive show title on toolbar: '$showTitle'")
                } catch (e: Exception) {
                    AppLogger.log("❌ Error updating archive show title: ${e.message}")
                }
            }
        }

        // Invoked by the ShowScrollStart branch when a forward scroll reaches live. Set after the
        // observers and before loadArchiveShow, and cleared in onDestroyView.
        vm.liveTransitionCallback = {
            AppLogger.internal("🔄 Archive: Callback received - switching back to LIVE mode!", "/internal/message", "INTERNAL")
            // Switch back to LIVE mode via navigation - with proper player cleanup
            try {
                // The archive player is paused, stopped and emptied of media items but not
                // released. PlayerDelayedTask is then posted on the view after 50 ms, so it runs
                // once the stop has been handled. If anything throws, the fragment falls back to
                // activity back.
                vm.playerController?.let { player ->
                    AppLogger.internal("🛑 Archive: Останавливаем archive player before live transition", "/internal/message", "INTERNAL")
                    player.pause()
                    player.stop()
                    player.clearMediaItems()
                    AppLogger.internal("✅ Archive: Player остановлен (без release)", "/internal/message", "INTERNAL")
                }

                // Live transition runs after a small safety delay so the player is stopped
                iptvPlayerView.postDelayed(PlayerDelayedTask(2, this), 50) // 50ms safety delay
            } catch (e: Exception) {
                AppLogger.log("❌ Archive: Error switching to live mode: ${e.message}")
                activity?.onBackPressed()
            }
        }

        AppLogger.internal("✅ TvChannelShowArchivePlayerFragment: Setup complete", "/internal/message", "INTERNAL")

        // CRITICAL- Initialize player with arguments
        arguments?.let { args ->
            val archiveUrl = args.getString("EXTRA_ARCHIVE_URL") ?: ""
            // Missing arguments read as an empty string or 0, which fail the first check. Each
            // check below shows a message and returns, so loadArchiveShow runs only after all of
            // them pass.
            val channelId = args.getInt("EXTRA_CHANNEL_ID", 0)
            val showStartTimestamp = args.getLong("EXTRA_CURRENT_SHOW_START_TIMESTAMP", 0L)
            val showEndTimestamp = args.getLong("EXTRA_CURRENT_SHOW_END_TIMESTAMP", 0L)
            // A missing title falls back to a fixed string, so the empty-title check below fails
            // only when an empty string was passed explicitly.
            val showTitle = args.getString("EXTRA_CURRENT_SHOW_TITTLE") ?: "Архивная программа"

            AppLogger.log("🎬 Archive: Arguments - URL: $archiveUrl, Start: $showStartTimestamp, End: $showEndTimestamp, Title: '$showTitle'")

            // CRITICAL VALIDATION: Check if program is recorded and archive is available
            if (archiveUrl.isEmpty() || showStartTimestamp <= 0 || showEndTimestamp <= 0) {
                // Rejects an empty URL and start or end timestamps of zero or below before the
                // finer checks run.
                AppLogger.log("❌ Archive: Invalid arguments - URL: '$archiveUrl', Start: $showStartTimestamp, End: $showEndTimestamp")
                showErrorAndExit("Неверные параметры архива")
                return
            }

            AppLogger.internal("🔍 Archive: VALIDATION - Checking if program is recorded and archive is available", "/internal/message", "INTERNAL")

            // CRITICAL VALIDATION: Check if show has no title (indicates unrecorded program)
            if (showTitle.isEmpty()) {
                AppLogger.internal("❌ Archive: VALIDATION FAILED - Show title is empty", "/internal/message", "INTERNAL")

                showErrorAndExit("Программа недоступна для просмотра")
                return
            }

            // CRITICAL VALIDATION: Check if URL is valid archive URL
            // Accepts unprocessed templates and URLs with already processed timestamps
            val isHttpUrl = archiveUrl.isNotEmpty() &&
                    (archiveUrl.startsWith("http://") || archiveUrl.startsWith("https://"))
            var isValidArchiveUrl = false
            if (isHttpUrl) {
                val hasUnprocessed = archiveUrl.contains("\${start}") ||
                                    archiveUrl.contains("\${duration}") ||
                                    archiveUrl.contains("{utc}") ||
                                    archiveUrl.contains("utc=")
                val hasProcessedTimes = Regex("\\d{10,}-\\d+\\.m3u8").containsMatchIn(archiveUrl)
                val hasAnyTimestamp = Regex("\\d{10,}").containsMatchIn(archiveUrl)
                isValidArchiveUrl = hasUnprocessed || hasProcessedTimes || hasAnyTimestamp

                AppLogger.log("🔍 Archive URL validation: '$archiveUrl'")
                AppLogger.log("   hasPlaceholders=$hasUnprocessed, hasProcessed=$hasProcessedTimes, " +
                        "hasNumeric=$hasAnyTimestamp → valid=$isValidArchiveUrl")
            }

            if (!isValidArchiveUrl) {
                AppLogger.log("❌ Archive: VALIDATION FAILED - Invalid archive URL: $archiveUrl")
                showErrorAndExit("Архив недоступен для этого канала")
                return
            }

            // CRITICAL VALIDATION: Check if program time range is valid
            if (showStartTimestamp >= showEndTimestamp) {
                // The start must be strictly before the end, so equal timestamps are rejected too.
                AppLogger.log("❌ Archive: VALIDATION FAILED - Invalid time range: $showStartTimestamp >= $showEndTimestamp")
                showErrorAndExit("Неверный временной диапазон программы")
                return
            }

            // CRITICAL VALIDATION: Check if program is in the past (not future)
            val currentTime = System.currentTimeMillis() / 1000 // Convert to seconds
            val safetyBuffer = 300 // 5 minutes buffer
            // A start up to 300 s after the current time still passes. For example, at now 10000 a
            // start of 10300 is accepted and 10301 is rejected.
            if (showStartTimestamp > currentTime + safetyBuffer) {
                AppLogger.log("❌ Archive: VALIDATION FAILED - Program is in the future: $showStartTimestamp > $currentTime")
                showErrorAndExit("Программа еще не доступна для просмотра")
                return
            }

            AppLogger.internal("✅ Archive: ALL VALIDATIONS PASSED - starting archive playback", "/internal/message", "INTERNAL")

            // Create minimal TvShowDTO
            val currentShow = TvShowDTO(
                channelId.toString(),
                showStartTimestamp,
                showEndTimestamp,
                showTitle,
                true,
                "",
                false
            )

            // Get target time from arguments
            val targetTime = args.getLong("EXTRA_TARGET_TIME", 0L)
            // A target time of 0 or less, including a missing one, is passed to loadArchiveShow as
            // null. Loading starts last, after the event handler, the observers and the
            // live-transition callback are all in place.
            AppLogger.log("🎬 Archive: Starting loadArchiveShow with target time: $targetTime...")

            // Start loading the archive show
            vm.loadArchiveShow(archiveUrl, currentShow, channelId, if (targetTime > 0) targetTime else null)
        }
    }

    /**
     * Toast and back navigation both require an attached fragment, so this must run while the view
     * is set up; the back navigation is posted, as onViewCreated runs inside the opening transaction.
     */
    private fun showErrorAndExit(message: String) {
        Toast.makeText(
            requireContext(),
            message,
            Toast.LENGTH_LONG
        ).show()

        // If the fragment is detached by the time the posted action runs, activity is null and
        // nothing happens.
        myView.post { activity?.onBackPressed() }
    }
}
