/*
 * Moves the live player UI to a new channel in one pass. It reads the channel's favourite flag
 * from the repository, drops the previous channel's shows and EPG, then publishes the new channel,
 * its player state and its EPG. Finally it derives the current show from the new EPG. Any
 * exception is logged and swallowed, and steps already applied stay applied.
 */
package com.ixvoro.iptv.presentation.viewmodels.tv.player.live

import com.ixvoro.iptv.framework.data.repository.tv.TvRepositoryImpl
import com.ixvoro.iptv.framework.util.player.PlayerType
import j4.AppLog
import domain.TvChannel
import kotlinx.coroutines.flow.update
import channel.model.LivePlayerChannelData
import logging.AppLogger
/**
 * Instant UI feedback + player start.
 */
internal suspend fun TvChannelShowLivePlayerViewModel.loadChannelInstantly(
    channel: TvChannel,
    baseEpgItems: List<TvChannelEpgItem>,
    channelEpgKey: String
) {
    try {
        AppLogger.logMessage("🚨 CRITICAL: About to update UI for instant response", "/internal/message", "INTERNAL")
        // The toolbar visibility is captured before any update and written back in the final copy,
        // so a channel change does not alter it.
        val prevToolbarVisibility = _state.value.toolBarVisibility
        AppLogger.logInfo("🔍 CRITICAL: Current toolbar state: $prevToolbarVisibility (preserving)")
        // The cast requires repository to be a TvRepositoryImpl; any other type throws into the
        // catch before any state changes.
        val isNewChannelFavourite = (repository as TvRepositoryImpl).isCurrentChannelFavourite(channel.id)
        val updatedChannelForUI = channel.copy(isFavourite = isNewChannelFavourite)
        _uiEpgItems = emptyList()
        // Old current and next shows are cleared before the new channel is published, so they
        // never appear alongside it.
        _state.update { it.copy(currentShow = null, nextShow = null, epgItems = emptyList()) }
        AppLogger.logMessage(
            "🧹 Live TV: Очищен старый EPG перед загрузкой нового канала",
            "/internal/message",
            "INTERNAL"
        )
        currentChannel.value = updatedChannelForUI
        _uiEpgItems = baseEpgItems
        isLoading.value = false
        AppLogger.logInfo("🚨 CRITICAL: UI data updated INSTANTLY for '${channel.name}' - favorite: $isNewChannelFavourite, EPG items: ${baseEpgItems.size}")
        // The channel data takes the looked-up favourite flag rather than the one on the incoming
        // channel, and its url field holds channelEpgKey.
        _state.update {
            it.copy(
                player = _exoPlayer,
                playerType = PlayerType.EXO_PLAYER,
                isPlaying = true,
                currentChannelData = LivePlayerChannelData(
                    number = channel.number,
                    id = channel.id,
                    name = channel.name,
                    url = channelEpgKey,
                    logo = channel.logo,
                    isFavourite = isNewChannelFavourite,
                    isHd = channel.isHd
                ),
                epgItems = baseEpgItems,
                isBuffering = false,
                toolBarVisibility = prevToolbarVisibility
            )
        }
        // This runs last, once both _uiEpgItems and epgItems carry the new list.
        loadCurrentShowFromEpg()
        AppLogger.logInfo("✅ Live TV: loadCurrentShowFromEpg() вызван сразу после обновления EPG (${baseEpgItems.size} items)")
        AppLogger.logInfo("🚨 CRITICAL: UI updated INSTANTLY for '${channel.name}' - favorite: $isNewChannelFavourite, toolbar state preserved: $prevToolbarVisibility")
    } catch (e: Exception) {
        AppLog.logError("❌ CRITICAL: UI update failed: ", e.message)
    }
}
