/*
 * Flips the current channel's favourite flag in the UI and then calls toggleFavourite. If there is
 * no channel it does nothing, and errors are logged rather than rethrown.
 */
package com.ixvoro.iptv.presentation.viewmodels.tv.player.live

import j4.AppLog
import logging.AppLogger
/**
 * Toggle favourite from an event context.
 */
internal suspend fun TvChannelShowLivePlayerViewModel.toggleFavouriteFromEvent() {
    try {
        val currentChannelValue = currentChannel.value
        if (currentChannelValue == null) {
            AppLogger.logMessage(
                "❌ Live TV: No current channel to toggle favourite",
                "/internal/message",
                "INTERNAL"
            )
            return
        }
        val newFavouriteStatus = !currentChannelValue.isFavourite
        // currentChannel is updated before toggleFavourite runs, so an exception from that call
        // leaves the UI flag already flipped.
        currentChannel.value = currentChannelValue.copy(isFavourite = newFavouriteStatus)
        // This passes the previous flag from the unmodified snapshot, for example true when a
        // favourite is being removed.
        toggleFavourite(currentChannelValue.isFavourite, currentChannelValue.id)
        AppLogger.logInfo("✅ Live TV: Channel favourite status toggled - $newFavouriteStatus, UI will update immediately")
    } catch (e: Exception) {
        AppLog.logError("❌ Live TV: Error toggling channel favourite: ", e.message)
    }
}
