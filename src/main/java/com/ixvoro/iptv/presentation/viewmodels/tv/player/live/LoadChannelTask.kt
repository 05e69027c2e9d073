/*
 * Switches the live player to a new stream and makes sure the channel has EPG data. The player is
 * stopped, cleared, given the URL, prepared and started, and then position tracking begins. If
 * epgPrograms is still empty, the channel's shows are fetched, which updates dataState and the
 * current show. Cancellation is checked between steps and rethrown, so a newer switch can abort
 * this one. Any other failure sets isPlayerPlaying to false and is logged, not thrown.
 */
package com.ixvoro.iptv.presentation.viewmodels.tv.player.live

import androidx.lifecycle.viewModelScope
import com.ixvoro.iptv.framework.data.repository.tv.TvRepositoryImpl
import j4.TvChannel
import java.util.concurrent.CancellationException
import kotlinx.coroutines.currentCoroutineContext
import kotlinx.coroutines.ensureActive
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import app.logging.loki.SimpleLogger
import logging.AppLogger
// Loads the channel's stream into the player and makes sure its EPG is present
internal suspend fun TvChannelShowLivePlayerViewModel.loadChannel(
    channel: TvChannel,
    streamUrl: String
) {
    try {
        AppLogger.info("🔄 Live TV: Background channel loading started for: ${channel.name}")

        AppLogger.info("Live TV: Loading channel '${channel.name}' with URL: $streamUrl")

        // Check if coroutine is still active
        currentCoroutineContext().ensureActive()

        try {
            AppLogger.event("🔄 Live TV: About to update player with new media source", "/internal/message", "INTERNAL")

            player.also { safePlayer ->
                if (safePlayer != null) {
                    AppLogger.event("🔄 Live TV: Player found, stopping current playback", "/internal/message", "INTERNAL")
                    safePlayer.stop()
                    // Checked after stop, so a cancelled switch throws here and leaves the player
                    // stopped instead of loading a stale URL.
                    currentCoroutineContext().ensureActive()

                    safePlayer.clearMediaItems()
                    AppLogger.event("🔄 Live TV: Media items cleared", "/internal/message", "INTERNAL")
                    currentCoroutineContext().ensureActive()

                    safePlayer.setMediaSource(streamUrl)
                    AppLogger.event("🔄 Live TV: Media source set", "/internal/message", "INTERNAL")

                    safePlayer.prepare()
                    AppLogger.event("🔄 Live TV: Player prepared", "/internal/message", "INTERNAL")

                    safePlayer.play()
                    AppLogger.event("🔄 Live TV: Player play() called", "/internal/message", "INTERNAL")

                    AppLogger.event("🔄 Live TV: About to start position tracking", "/internal/message", "INTERNAL")
                    startPositionTracking()
                    AppLogger.event("✅ Live TV: Position tracking started", "/internal/message", "INTERNAL")

                    AppLogger.event("✅ Live TV: Media source set and playback started (DIRECT)", "/internal/message", "INTERNAL")
                } else {
                    AppLogger.event("❌ Live TV: Player is NULL in loadChannel", "/internal/message", "INTERNAL")
                    // Because also is inline, this returns from loadChannel itself, so a null
                    // player also skips the EPG fetch and syncCurrentShow, with no error state
                    // set.
                    return
                }
            }
        } catch (e: Exception) {
            AppLogger.info("❌ Live TV: Error setting media source directly: ${e.message}")
            AppLogger.info("❌ Live TV: Stack trace: ${e.stackTraceToString()}")
            // Rethrown so the outer handlers decide: cancellation propagates, and other errors
            // mark playback as stopped.
            throw e
        }

        // Check again if coroutine is still active
        currentCoroutineContext().ensureActive()

        if (epgPrograms.isNotEmpty()) {
            AppLogger.event("ℹ️ Live TV: loadCurrentShowFromEpg() уже вызван выше - пропускаем повторный вызов", "/internal/message", "INTERNAL")
        } else {
            AppLogger.info("⚠️ Live TV: EPG is empty, loading EPG for channel ${channel.streamId}")

            // EPG is still empty after the initial load, so fetch it again
            try {
                // Any failure here, including the cast of repository, is only logged by the catch
                // below, and channel loading still counts as completed.
                val programs = (repository as TvRepositoryImpl).getAllTvShowsForChannel2(channel.streamId)

                epgPrograms = programs
                dataState.update { it.copy(todayEpg = epgPrograms) }

                // Runs after epgPrograms is assigned, so it works from the freshly fetched list.
                refreshCurrentShow()

                SimpleLogger.logEpgRequest(channel.streamId.toString(), programs.size)
                AppLogger.info("✅ Live TV: Emergency EPG loaded - ${programs.size} programs, loadCurrentShowFromEpg() called")
            } catch (e: Exception) {
                AppLogger.info("❌ Live TV: Emergency EPG loading failed: ${e.message}")
            }
        }

        AppLogger.info("✅ Live TV: Channel loading completed successfully for: ${channel.name}")

        // Launched on viewModelScope rather than in the caller's coroutine, so cancelling this
        // load afterwards does not stop the sync.
        viewModelScope.launch {
            syncCurrentShow()
        }

    } catch (e: CancellationException) {
        AppLogger.event("⏸️ Live TV: Channel loading cancelled (fast switching)", "/internal/message", "INTERNAL")
        throw e // Re-throw cancellation exception
    } catch (e: Exception) {
        // The error is swallowed, so the caller sees a normal return and only isPlayerPlaying
        // changes.
        dataState.update { it.copy(isPlayerPlaying = false) }
        AppLogger.info("❌ Live TV: Error loading channel - ${e.message}")
        AppLogger.info("❌ Live TV: Stack trace: ${e.stackTraceToString()}")
    }
}
