/*
 * Reconnects the current channel after a network error. It marks state as buffering, waits 2
 * seconds, then calls playUrl with the channel's URL. With no current channel it returns without
 * touching state. If playUrl throws, the loading, playback-active and buffering flags are reset to
 * idle.
 */
package com.ixvoro.iptv.presentation.viewmodels.tv.player.live

import j4.AppLog
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.update
import logging.AppLogger
/**
 * Retry logic after network errors.
 */
internal suspend fun TvChannelShowLivePlayerViewModel.retryAfterNetworkError() {
    val currentlyPlaying = currentChannel.value
    if (currentlyPlaying == null) {
        AppLogger.logMessage("❌ Live TV: No current channel for retry", "/internal/message", "INTERNAL")
        return
    }
    // Buffering is shown before the delay, so the UI reflects the reconnect during the 2-second
    // wait.
    _state.update { it.copy(isPlaying = false, isBuffering = true) }
    isLoading.value = true
    AppLogger.logInfo("🔄 Live TV: Attempting to reconnect to ${currentlyPlaying.name}")
    delay(2000)
    try {
        playUrl(currentlyPlaying.url)
        AppLogger.logMessage("✅ Live TV: Reconnection attempt completed", "/internal/message", "INTERNAL")
    } catch (e: Exception) {
        AppLog.logError("❌ Live TV: Reconnection failed: ", e.message)
        // After a failed attempt, every flag set here points to idle, not playing.
        isLoading.value = false
        isPlaybackActive.value = false
        _state.update { it.copy(isBuffering = false, isPlaying = false) }
    }
}
