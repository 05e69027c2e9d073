package com.ixvoro.iptv.presentation.viewmodels.tv.player.live

import com.ixvoro.iptv.framework.data.repository.tv.TvRepositoryImpl
import j4.AppLog
import logging.AppLogger
// Loads the EPG info of the playing channel and refreshes the current show from it
internal suspend fun TvChannelShowLivePlayerViewModel.loadEpgInfo(channelId: Int) {
    try {
        AppLogger.info("🔍 Live TV: loadEpgInfo called for channel $channelId")
        val result = (repository as TvRepositoryImpl).getEpgForPlayingChannel(channelId)

        // Assigned even when null, so EPG info from the previous channel is dropped. In that case
        // epgPrograms keeps its old list.
        epgInfoState.value = result
        if (result != null) {
            // Update epgPrograms from EpgInfo
            epgPrograms = result.programs

            AppLogger.info("✅ Live TV: EPG loaded from repository - ${epgPrograms.size} programs")

            refreshCurrentShow()

            AppLogger.event("🔄 Live TV: Forcing UI state update after EPG load", "/internal/message", "INTERNAL")

            // Log the UI state after the EPG load
            val currentUiState = uiState.value
            AppLogger.info("📊 UI State after EPG: fromStartShowTime=${currentUiState.fromStartShowTime}, toEndShowTime=${currentUiState.toEndShowTime}, timeBarProgress=${currentUiState.timeBarProgress}")
        } else {
            AppLogger.event("❌ Live TV: EPG info is null", "/internal/message", "INTERNAL")
        }
    } catch (e: Exception) {
        // Repository failures are only logged. epgInfoState keeps its earlier value because the
        // assignment is never reached.
        AppLog.logError("❌ Live TV: Error loading EPG - ", e.message)
    }
}
