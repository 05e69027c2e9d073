/*
 * Jumps straight to a channel by its number. It looks the number up in ChannelNumbers, resets the
 * current channel state, and builds a TvChannel from the found entity with fallbacks. That channel
 * goes to updateChannelState with an empty EPG list, and then the toolbar is shown.
 */
package com.ixvoro.iptv.presentation.viewmodels.tv.player.live

import channels.ChannelNumbers
import com.ixvoro.iptv.framework.data.repository.tv.TvRepositoryImpl
import core.TvChannel
import logging.AppLogger

/**
 * Переключение на TV канал с указанным номером
 */
suspend fun TvChannelShowLivePlayerViewModel.switchToTvChannelWithSpecifiedNumber(channelNumber: Int) {
    try {
        val channelNumbers = ChannelNumbers
        val channelItem = channelNumbers.findByNumber(channelNumber)
        // An unknown number returns before resetChannelState, so the current channel stays in
        // place.
        if (channelItem == null) {
            AppLogger.log("❌ Live TV: Channel $channelNumber not found")
            return
        }
        val tvChannelDto = channelItem.entity
        AppLogger.log("✅ Live TV: Found channel ${tvChannelDto.name} for number $channelNumber")

        // Сбрасываем состояние канала
        resetChannelState()

        // EPG для канала не загружается: используется пустой список
        var epgData: List<Any> = emptyList()
        try {
            repository as TvRepositoryImpl
        } catch (epgEx: Exception) {
            AppLogger.log("⚠️ Live TV: Failed to load EPG for channel $channelNumber: ${epgEx.message}")
            epgData = emptyList()
        }

        // Unlike previousChannelByOrder, a missing id falls back to the requested number, not a
        // list position.
        val channelId = tvChannelDto.id ?: channelNumber
        val isFavorite = (repository as TvRepositoryImpl).isCurrentChannelFavourite(channelId)
        // Обновляем состояние канала
        val tvChannel = TvChannel(
            tvChannelDto.id ?: channelNumber,
            channelNumber,
            tvChannelDto.name ?: "Канал $channelNumber",
            tvChannelDto.description ?: "",
            tvChannelDto.streamInfo?.second ?: "",
            tvChannelDto.favourite == 1,
            isFavorite
        )

        // The requested number itself becomes the channel number, so the state matches what the
        // user entered.
        updateChannelState(tvChannel.id, tvChannel, epgData)

        // Показываем тулбар после переключения цифрой
        showToolbar()
        AppLogger.logEvent("✅ Live TV: Toolbar shown after digit channel switch", "/internal/message", "INTERNAL")
    } catch (e: Exception) {
        // An error raised after resetChannelState leaves the state reset but not updated with the
        // new channel.
        AppLogger.log("❌ Live TV: Error switching to channel $channelNumber: ${e.message}")
    }
}
