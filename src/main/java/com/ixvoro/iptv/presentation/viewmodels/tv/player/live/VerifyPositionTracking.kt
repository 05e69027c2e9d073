/*
 * Logs position attempts during a staged window, then restarts position tracking if the tracker is
 * missing or inactive.
 */
package com.ixvoro.iptv.presentation.viewmodels.tv.player.live

import kotlinx.coroutines.delay
import logging.AppLogger
/**
 * Verify position tracking is active, restart if needed.
 */
internal suspend fun TvChannelShowLivePlayerViewModel.verifyPositionTracking() {
    // The delays add up: 50, then 150, then 350 ms after the call started.
    delay(50)
    logPositionAttempt("Attempt 1 - 50ms")
    delay(100)
    logPositionAttempt("Attempt 2 - 150ms")
    delay(200)
    logPositionAttempt("Attempt 3 - 350ms FINAL")
    val positionTracker = _positionTracker
    // A null tracker is handled the same as a stopped one, and both lead to a restart.
    if (positionTracker != null && positionTracker.isActive) {
        AppLogger.logMessage("✅ Live TV: Position tracking confirmed active", "/internal/message", "INTERNAL")
    } else {
        AppLogger.logMessage("🔄 Live TV: Position tracking not active - restarting", "/internal/message", "INTERNAL")
        restartPositionTracking()
    }
}
