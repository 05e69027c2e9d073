/*
 * Switches the live player to the channel before the current one in the host's sorted list, and
 * wraps from the first channel to the last. It reads the list through the repository cast to
 * TvRepositoryImpl and derives the previous index from the 1-based currentIndex. It then builds a
 * TvChannel with fallbacks for missing fields, passes it to updateChannelState with an empty EPG
 * list, and sets toolBarVisibility in _state. Any exception is only logged.
 */
package com.ixvoro.iptv.presentation.viewmodels.tv.player.live

import com.ixvoro.iptv.framework.data.enums.TvSortType
import com.ixvoro.iptv.framework.data.repository.tv.TvRepositoryImpl
import j4.AppLog
import core.TvChannel
import kotlinx.coroutines.flow.update
import logging.AppLogger

/**
 * Переключение на предыдущий канал в отсортированном списке (с переходом к последнему)
 */
suspend fun TvChannelShowLivePlayerViewModel.previousChannelByOrder(
    hostNumber: Int,
    currentIndex: Int,
    sortType: TvSortType
) {
    try {
        val channelList = (repository as TvRepositoryImpl).getSortedOrderedList(hostNumber, sortType)
        AppLogger.log("🔄 CH-: Found ${channelList.size} channels in sorted list")
        // With an empty list nothing is switched, and the function returns quietly.
        if (channelList.isEmpty()) {
            AppLogger.logEvent("❌ CH-: No channels found", "/internal/message", "INTERNAL")
            return
        }
        // currentIndex приходит 1-based: индекс канала в списке = currentIndex - 1
        // previous канал = индекс (currentIndex - 2), с wrap-around
        val prevIndex = if (currentIndex - 1 > 0) currentIndex - 2 else channelList.size - 1
        // For example, with 10 channels, currentIndex 5 gives prevIndex 3 and currentIndex 1 gives
        // prevIndex 9. An index past the list's end throws, and the outer catch handles it.
        val prevChannel = channelList[prevIndex]
        // The logged currentIndex is shifted to 0-based so it matches prevIndex.
        AppLogger.log("🔄 CH-: currentIndex=${currentIndex - 1}, prevIndex=$prevIndex, prevChannel='${prevChannel.entity.name}'")
        val channelEntity = prevChannel.entity
        
        // EPG для канала не загружается: используется пустой список
        var epgData: List<Any> = emptyList()
        try {
            repository as TvRepositoryImpl
        } catch (e: Exception) {
            AppLogger.log("⚠️ CH-: Failed to load EPG: ${e.message}")
            epgData = emptyList()
        }
        
        // When the entity has no id, the list position is used instead, the same fallback as the
        // TvChannel id. The favourite lookup and the state update therefore use one key.
        val channelId = channelEntity.id ?: prevIndex
        // Both this repository lookup and the entity's own favourite flag (1 means true) are
        // passed to TvChannel.
        val isFavorite = (repository as TvRepositoryImpl).isCurrentChannelFavourite(channelId)
        
        // Создаем TvChannel
        val tvChannel = TvChannel(
            channelEntity.id ?: prevIndex,
            prevIndex + 1,  // 1-based channelNumber
            channelEntity.name ?: ("Канал ${prevIndex + 1}"),
            channelEntity.description ?: "",
            channelEntity.streamInfo?.second ?: "",
            channelEntity.favourite == 1,
            isFavorite
        )

        updateChannelState(tvChannel.id, tvChannel, epgData)
        AppLogger.log("✅ CH-: Successfully switched to channel ${tvChannel.number} '${tvChannel.name}'")

        // Показываем тулбар через CAS-метод
        _state.update { it.copy(toolBarVisibility = true) }
    } catch (e: Exception) {
        // Any failure, including the cast or the list access, leaves the channel state as it was.
        AppLog.error("❌ CH-: Error: ", e.message)
    }
}
