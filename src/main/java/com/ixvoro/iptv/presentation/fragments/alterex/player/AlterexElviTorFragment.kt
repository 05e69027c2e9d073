/*
 * Hosts the episode player screen, whose inflated layout is an IPTVPlayerView; the view's events,
 * key presses and the fragment's resume and pause are all forwarded to AlterexElviTorViewModel.
 * The episode is loaded from the URL, show, season and episode number in the fragment arguments.
 * The view model's currentSeries LiveData drives the favourite button, and its uiStateFlow is
 * collected into a PlayerStateCollector for as long as the view exists. Audio and subtitle clicks
 * open selection dialogs bound to the view model's playerController, and accepted scroll starts
 * show a seek indicator. Exiting goes through a confirmation dialog whose callbacks send exit
 * events to the view model.
 */
package com.ixvoro.iptv.presentation.fragments.alterex.player

import android.os.Bundle
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.viewModels
import androidx.lifecycle.lifecycleScope
import alterex.player.base.ElviTorFragmentHiltBase
import app.fragments.PlayerStateCollector
import com.ixvoro.iptv.R
import com.ixvoro.iptv.framework.domain.model.dto.alterex.AlterexShowDTO_Num1
import com.ixvoro.iptv.framework.data.enums.ScrollDirectionType
import com.ixvoro.iptv.presentation.custom_view.IPTVPlayerView
import com.ixvoro.iptv.presentation.dialogs.alterex.exit.AlterexExitConfirmDialogFragment
import com.ixvoro.iptv.presentation.viewmodels.alterex.player.series.AlterexElviTorViewModel
import dagger.hilt.android.AndroidEntryPoint
import j4.AppLog
import startup.KeyHandler
import kotlinx.coroutines.launch
import logging.AppLogger
import events.AppHideEvent
import events.AppReentryEvent
import events.ExitConfirmEvent
import events.ExitDialogDismissedEvent
import com.ixvoro.iptv.presentation.dialogs.player.PlayerAudioTrackSelectDialog
import com.ixvoro.iptv.presentation.dialogs.player.PlayerSubtitleSelectDialog
import player2.AudioTrackClick
import player2.PlayerDelayedTask
import player2.SubtitleClick
import player2.ShowScrollStart

@AndroidEntryPoint
class AlterexElviTorFragment : ElviTorFragmentHiltBase(), KeyHandler {

    /**
     * Root of the inflated layout, kept so onCreateView can return the same instance it
     * configured.
     */
    private lateinit var myView: View
    lateinit var iptvPlayerView: IPTVPlayerView
    /**
     * One dialog instance per fragment, reused on every exit attempt, so its isAdded state shows
     * whether it is already open.
     */
    val exitDialog = AlterexExitConfirmDialogFragment()
    private val viewModel: AlterexElviTorViewModel by viewModels()

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        myView = inflater.inflate(R.layout.fragment_alterex_movie_player, container, false)
        // The layout's root must itself be an IPTVPlayerView; any other root type makes this cast
        // throw ClassCastException.
        iptvPlayerView = myView as IPTVPlayerView

        AppLogger.logInternal("🔧 AlterexElviTorFragment: Setting up IPTVPlayerView", "/internal/message", "INTERNAL")
        
        iptvPlayerView.requestFocus()
        iptvPlayerView.isFocusable = true
        iptvPlayerView.isFocusableInTouchMode = true
        AppLogger.log("🔧 AlterexElviTorFragment: Focus requested, focusable: ${iptvPlayerView.isFocusable}")
        
        // Setup event handler for IPTVPlayerView
        iptvPlayerView.setOnEvent { event ->
            AppLog.logEvent("🎯 AlterexElviTorFragment: *** EVENT RECEIVED *** ", event::class.simpleName)
            // Both dialogs open only when playerController is non-null, and the event still
            // reaches handleEvent either way.
            if (event is AudioTrackClick) viewModel.playerController?.let { PlayerAudioTrackSelectDialog.show(this, it) }
            if (event is SubtitleClick) viewModel.playerController?.let { PlayerSubtitleSelectDialog.show(this, it) }
            val result = viewModel.handleEvent(event)
            AppLog.logResult("🎯 AlterexElviTorFragment: Event handled with result: ", result)
            
            // The indicator appears only when the view model reports the scroll start as handled.
            if (result && event is ShowScrollStart) {
                // Seconds per scroll step, taken from the current UI state
                val scrollTimeInSeconds = viewModel.uiStateFlow.value.scrollTimeValue?.let {
                    // Strips the unit suffix before parsing, so "30 сек" gives 30; text such as
                    // "30s" fails to parse and falls back to 60.
                    it.scrollTime.replace(" сек", "").toIntOrNull()
                } ?: 60 // default value if scrollTimeValue is not set or not a number
                
                // Show visual scroll indicator through PlayerView
                when (event.scrollDirection) {
                    // Only SCROLL_BACK shows a backward indicator; every other direction is drawn
                    // as a forward jump.
                    ScrollDirectionType.SCROLL_BACK -> {
                        AppLogger.log("⏮️ AlterexElviTorFragment: Showing -${scrollTimeInSeconds}s visual indicator")
                        iptvPlayerView.showScrollIndicator(scrollTimeInSeconds, false)
                    }
                    else -> {
                        AppLogger.log("⏭️ AlterexElviTorFragment: Showing +${scrollTimeInSeconds}s visual indicator")
                        iptvPlayerView.showScrollIndicator(scrollTimeInSeconds, true)
                    }
                }
            }
            
            // The lambda's last expression is returned to the view, so it receives the view
            // model's handled flag.
            result
        }
        
        AppLogger.logInternal("✅ AlterexElviTorFragment: onEvent handler set up complete", "/internal/message", "INTERNAL")

        iptvPlayerView.post(PlayerDelayedTask(iptvPlayerView, 3))

        // Use data from arguments directly
        updateScreenDataFromArgs()

        // Observe state changes for favorite button updates
        viewModel.currentSeries.observe(viewLifecycleOwner) { series ->
            series?.let {
                iptvPlayerView.setFavourite(it.isFavourite)
                AppLogger.log("⭐ AlterexElviTorFragment: Updated favorite button - ${it.isFavourite}")
            }
        }

        // Collect UI state changes
        viewLifecycleOwner.lifecycleScope.launch {
            // The collection runs in the view lifecycle scope and is cancelled when the view is
            // destroyed.
            viewModel.uiStateFlow.collect(PlayerStateCollector(3, this@AlterexElviTorFragment))
        }

        return myView
    }

    /**
     * Update screen data from fragment arguments
     */
    private fun updateScreenDataFromArgs() {
        val args = arguments
        // Bundle.getInt returns 0 for a missing key, so both a null bundle and an absent key give
        // episode 0.
        val episodeNum = args?.getInt("EXTRA_EPISODE_NUM") ?: 0
        val episodeUrl = args?.getString("EXTRA_URL") ?: ""
        val currentMovie = args?.getParcelable<AlterexShowDTO_Num1>("EXTRA_MOVIE")
        val seasonNum = args?.getInt("EXTRA_SEASON_NUM") ?: 0

        AppLogger.logInternal("📺 AlterexElviTorFragment: updateScreenDataFromArgs called", "/internal/message", "INTERNAL")
        AppLogger.log("📺 Episode URL: $episodeUrl")
        AppLogger.log("📺 Series: ${currentMovie?.title}")
        AppLogger.log("📺 Season: $seasonNum, Episode: $episodeNum")

        // Both the URL and the show are required; if either is missing, nothing is loaded and only
        // a log line is written.
        if (episodeUrl.isNotEmpty() && currentMovie != null) {
            viewModel.loadEpisode(
                show = currentMovie,
                url = episodeUrl,
                season = seasonNum,
                episode = episodeNum
            )
        } else {
            AppLogger.log("❌ AlterexElviTorFragment: Missing args - URL: $episodeUrl, Movie: ${currentMovie != null}")
        }
    }

    override fun onResume() {
        super.onResume()
        // Back on screen: playback resumes and the toolbar shows.
        viewModel.handleEvent(AppReentryEvent)
        // iptvPlayerView is assigned in onCreateView, which runs before onResume, so focus returns
        // to the play/pause button each time the screen comes back.
        iptvPlayerView.showPlayPauseBtn.requestFocus()
    }

    override fun onPause() {
        super.onPause()
        // Off screen: playback pauses and the position is saved.
        viewModel.handleEvent(AppHideEvent)
    }

    /**
     * Show exit confirmation dialog
     */
    fun showExitDialog(fragment: AlterexElviTorFragment) {
        // Reads the dialog from the passed fragment, not from this, and the callbacks below also
        // act on that fragment's view model and fragment manager.
        val dialogFragment = fragment.exitDialog

        // Skips the call while the dialog is already attached, so repeated back presses cannot
        // show it twice.
        if (!dialogFragment.isAdded && !dialogFragment.isVisible) {
            dialogFragment.apply {
                // Confirm saves the position and leaves the player; cancel stays.
                onConfirm = {
                    fragment.viewModel.handleEvent(ExitConfirmEvent)
                    fragment.parentFragmentManager.popBackStack()
                }
                // Cancel only notifies the view model and leaves the back stack unchanged.
                onCancel = {
                    fragment.viewModel.handleEvent(ExitDialogDismissedEvent)
                }
            }
            dialogFragment.show(fragment.parentFragmentManager, "alterexExitDialogTag")
        }
    }

    /**
     * Handle key press events
     */
    override fun onKey(keyCode: Int, event: KeyEvent): Boolean {
        AppLogger.log("🎮 AlterexElviTorFragment: onKeyPressed called - keyCode: $keyCode")

        // Let IPTVPlayerView handle the key
        val playerViewHandled = iptvPlayerView.onKeyDown(keyCode, event)
        AppLog.logResult("🎮 AlterexElviTorFragment: IPTVPlayerView handled: ", playerViewHandled)
        // The player view's result is returned unchanged, so a key it does not consume is reported
        // as unhandled.
        return playerViewHandled
    }
}
