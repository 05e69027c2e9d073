/*
 * Waits 100 ms, then starts the toolbar timer and logs the event.
 */
package com.ixvoro.iptv.presentation.viewmodels.tv.player.live

import kotlinx.coroutines.delay
import logging.AppLogger

suspend fun TvChannelShowLivePlayerViewModel.setToolbarVisibility() {
    delay(100)
    startToolbarTimer()
    AppLogger.logEvent("✅ Live TV: Toolbar timer started after UI update", "/internal/message", "INTERNAL")
}
