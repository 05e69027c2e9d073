package com.ixvoro.iptv.presentation.viewmodels.tv.player.live

import kotlinx.coroutines.delay

/**
 * Запускает отслеживание позиции
 * Обновляем позицию каждые 1 секунду
 */
suspend fun TvChannelShowLivePlayerViewModel.startPositionTracking() {
    // Runs until the calling coroutine is cancelled. Cancellation is picked up at delay.
    while (true) {
        delay(1000L)
        updatePosition()
    }
}
