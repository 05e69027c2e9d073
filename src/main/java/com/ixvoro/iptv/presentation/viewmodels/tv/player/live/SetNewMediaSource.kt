/*
 * Restarts live playback on a new URL. It raises the loading flag, then resets, loads, prepares
 * and plays the player, and then calls onPlaybackStarted.
 */
package com.ixvoro.iptv.presentation.viewmodels.tv.player.live

import j4.AppLog
import logging.AppLogger

/**
 * Устанавливает новый источник медиа и запускает воспроизведение
 */
suspend fun TvChannelShowLivePlayerViewModel.setNewMediaSource(mediaUrl: String) {
    try {
        _loadingState.value = true
        // With no player the playback steps are skipped, but onPlaybackStarted still runs.
        player?.let { exoplayer ->
            exoplayer.reset()
            exoplayer.setMediaSource(mediaUrl)
            exoplayer.prepare()
            exoplayer.play()
        }
        onPlaybackStarted()
        AppLogger.logEvent("✅ Live TV: Media source set and playback started", "/internal/message", "INTERNAL")
    } catch (e: Exception) {
        // Only this failure path clears the loading flag here.
        _loadingState.value = false
        AppLog.error("❌ Live TV: Error in setNewMediaSource - ", e.message)
    }
}
