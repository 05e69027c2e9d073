package com.ixvoro.iptv.presentation.newui.tv

import com.ixvoro.iptv.R
import com.ixvoro.iptv.framework.util.player.exoPlayer.ExoPreviewPlayer
import kotlinx.coroutines.delay
import logging.AppLogger
import preview.PreviewSession
import tvui.ChannelScrollEvent

/**
 * Страховка от превью, которое не поехало: через 40 секунд, если канал всё ещё в превью,
 * [session] не играет, а плеер занят, превью останавливается с сообщением об ошибке.
 */
internal suspend fun armPreviewStallCheck(
    model: NewUiTvViewModel,
    channelId: Int,
    session: PreviewSession,
) {
    // A cancelled coroutine ends here, so the checks below run only after the full 40 seconds.
    delay(40000L)
    // Each guard returns silently: the channel changed, playback is running, or d() is zero.
    if (model.previewChannelId != channelId) return
    if ((session as ExoPreviewPlayer).isPlaying()) return
    val exoPlayer = model.previewPlayer?.exoPlayer
    if (exoPlayer == null || (exoPlayer as a1.i_2).d() == 0) return
    AppLogger.log("NewUiTv: превью канала $channelId не поехало за отведённое время — остановлено")
    // Same teardown order as the verdict path; the cleared id keeps a later verdict from acting.
    model.cancelPreviewWatchdog()
    model.previewChannelId = null
    model.stopPlayback()
    model.previewPhase.l(
        ChannelScrollEvent(
            channelId = channelId,
            message = R.string.player_failed,
        ),
    )
}
