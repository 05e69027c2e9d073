/*
 * Hosts movie playback on a screen whose layout root is the player view. User events from that
 * view go to the view model, and a scroll event that the view model handles also shows a seek
 * indicator. The movie is loaded from the fragment arguments. The favourite button follows the
 * view model's LiveData, and the rest of the UI state is gathered by a state collector for as long
 * as the view exists. Resume and stop send reentry and hide events. Key presses pass through onKey
 * to the player view.
 */
package com.ixvoro.iptv.presentation.fragments.alterex.player

import android.os.Bundle
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.viewModels
import androidx.lifecycle.lifecycleScope
import j4.AppLog
import logging.AppLogger
import com.ixvoro.iptv.framework.domain.model.dto.alterex.AlterexShowDTO_Num1
import com.ixvoro.iptv.presentation.custom_view.IPTVPlayerView
import com.ixvoro.iptv.presentation.dialogs.alterex.exit.AlterexExitConfirmDialogFragment
import com.ixvoro.iptv.presentation.viewmodels.alterex.player.movie.AlterexMoviePlayerViewModel
import dagger.hilt.android.AndroidEntryPoint
import startup.KeyHandler
import kotlinx.coroutines.launch
import alterex.player.base.MoviePlayerFragmentHiltBase
import app.fragments.PlayerStateCollector
import com.ixvoro.iptv.framework.data.enums.ScrollDirectionType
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
class AlterexMoviePlayerFragment : MoviePlayerFragmentHiltBase(), KeyHandler {

    private lateinit var myView: View
    private val viewModel: AlterexMoviePlayerViewModel by viewModels()
    lateinit var iptvPlayerView: IPTVPlayerView
    /**
     * One dialog instance is kept for the whole fragment, so its callbacks are set again each time
     * before it is shown.
     */
    val exitDialog = AlterexExitConfirmDialogFragment()
    fun showExitDialog() {
        // Calling show on a dialog fragment that is already added would fail, so a second request
        // while the dialog is open does nothing.
        if (exitDialog.isAdded || exitDialog.isVisible) return
        // Cancel closes the dialog and stays in the player.
        exitDialog.onCancel = {
            viewModel.handleEvent(ExitDialogDismissedEvent)
        }
        // Confirm saves the position and leaves the player.
        exitDialog.onConfirm = {
            viewModel.handleEvent(ExitConfirmEvent)
            parentFragmentManager.popBackStack()
        }
        exitDialog.show(parentFragmentManager, "alterexExitDialogTag")
    }


    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        myView =
            inflater.inflate(com.ixvoro.iptv.R.layout.fragment_alterex_movie_player, container, false)

        // This cast works only while the inflated layout's root is an IPTVPlayerView, and it
        // throws otherwise.
        iptvPlayerView = myView as IPTVPlayerView
        AppLogger.logInternal("🔧 AlterexMoviePlayerFragment: Setting up IPTVPlayerView", "/internal/message", "INTERNAL")

        // Request focus so the player view receives key events
        iptvPlayerView.apply {
            requestFocus()
            isFocusable = true
            isFocusableInTouchMode = true
        }
        AppLogger.logDebug("🔧 AlterexMoviePlayerFragment: Focus requested, focusable: ${iptvPlayerView.isFocusable}")

        // Forward player events to the view model
        iptvPlayerView.setOnEvent { event ->
            AppLog.logWithTag("🎯 AlterexMoviePlayerFragment: *** EVENT RECEIVED *** ", event::class.simpleName)
            // The track and subtitle dialogs open only when a player controller exists, and the
            // click still goes on to handleEvent below.
            if (event is AudioTrackClick) viewModel.playerController?.let { PlayerAudioTrackSelectDialog.show(this, it) }
            if (event is SubtitleClick) viewModel.playerController?.let { PlayerSubtitleSelectDialog.show(this, it) }
            // This result also becomes the lambda's return value, which tells the player view
            // whether the event was consumed.
            val handled = viewModel.handleEvent(event)
            AppLog.logBool("🎯 AlterexMoviePlayerFragment: Event handled with result: ", handled)
            if (handled) {
                when (event) {
                    is ShowScrollStart -> {
                        // The scroll time text loses its " сек" suffix and is parsed, so "30 сек"
                        // gives 30. A null value or text that is not an integer falls back to 60.
                        val durationSec = viewModel.uiStateFlow.value.scrollTimeValue?.scrollTime
                            ?.replace(" сек", "")?.toIntOrNull() ?: 60
                        // Only SCROLL_BACK shows a negative indicator, and every other direction
                        // is shown as a forward seek.
                        when (event.scrollDirection) {
                            ScrollDirectionType.SCROLL_BACK -> {
                                AppLogger.log("⏮️ AlterexMoviePlayerFragment: Showing -${durationSec}s visual indicator")
                                iptvPlayerView.showSeekIndicator(durationSec, false)
                            }
                            else -> {
                                AppLogger.log("⏭️ AlterexMoviePlayerFragment: Showing +${durationSec}s visual indicator")
                                iptvPlayerView.showSeekIndicator(durationSec, true)
                            }
                        }
                    }
                    else -> {
                        // Other events don't need visual indicators
                    }
                }
            }
            handled
        }
        AppLogger.logInternal("✅ AlterexMoviePlayerFragment: onEvent handler set up complete", "/internal/message", "INTERNAL")


        // Deferred task posted to the player view (variant 2)
        iptvPlayerView.post(PlayerDelayedTask(iptvPlayerView, 2))

        // A missing URL becomes an empty string, so the check below treats it the same as a
        // missing movie.
        val movieUrl = arguments?.getString("EXTRA_URL") ?: ""
        val movie = arguments?.getParcelable<AlterexShowDTO_Num1>("EXTRA_MOVIE")
        AppLogger.logInternal("🎬 AlterexMoviePlayerFragment: updateScreenDataFromArgs called", "/internal/message", "INTERNAL")
        AppLogger.logDebug("🎬 Movie URL: $movieUrl")
        AppLogger.logDebug("🎬 Movie: ${movie?.title}")

        // Load movie from arguments
        if (movieUrl.isNotEmpty() && movie != null) {
            viewModel.loadMovie(movieUrl, movie)
        } else {
            // No movie is loaded in this case, but the player view and the state observers are
            // still set up.
            AppLogger.logDebug("❌ AlterexMoviePlayerFragment: Missing args - URL: $movieUrl, Movie: ${movie != null}")
        }

        // Observe movie state to update favorite button
        viewModel.movieState.observe(viewLifecycleOwner) { state ->
            state?.let {
                // Null states are skipped, so the button keeps its last value until a non-null
                // state arrives.
                iptvPlayerView.setFavourite(it.isFavourite)
                AppLogger.logDebug("⭐ AlterexMoviePlayerFragment: Updated favorite button - ${it.isFavourite}")
            }
        }

        // Collect state flow
        viewLifecycleOwner.lifecycleScope.launch {
            // The collection runs in the view lifecycle's scope, so it stops when the view is
            // destroyed and starts again with each new view.
            viewModel.uiStateFlow.collect(PlayerStateCollector(2, this@AlterexMoviePlayerFragment))
        }
        return myView
    }

    override fun onResume() {
        super.onResume()

        // Back on screen: playback resumes and the toolbar shows.
        viewModel.handleEvent(AppReentryEvent)

        // Focus goes to the play/pause button on every resume, so key navigation always starts
        // from there.
        iptvPlayerView.showPlayPauseBtn.requestFocus()
    }

    override fun onStop() {
        // This runs in onStop, not onPause, so the pause and save happen only once the fragment is
        // no longer visible.
        super.onStop()
        // Off screen: playback pauses and the position is saved.
        viewModel.handleEvent(AppHideEvent)
    }


    override fun onKey(keyCode: Int, event: KeyEvent): Boolean {
        AppLogger.logDebug("🎮 AlterexMoviePlayerFragment: onKeyPressed called - keyCode: $keyCode")

        // Keys go straight to the player view, and its result is returned unchanged so that
        // unhandled keys can be processed by the caller.
        val handled = iptvPlayerView.onKeyDown(keyCode, event)
        AppLog.logBool("🎮 AlterexMoviePlayerFragment: IPTVPlayerView handled: ", handled)
        return handled
    }
}
