/*
 * Runs the channel's preview through a fixed sequence: start playback via PlaybackRouter with the
 * PREVIEW kind, attach the new-UI listener and player, record the pending channel number, publish
 * a PreviewStarted phase, then arm the watchdogs for that URL.
 */
package com.ixvoro.iptv.presentation.newui.tv

import channel.ChannelItem
import com.ixvoro.iptv.framework.util.player.PlaybackKind
import com.ixvoro.iptv.framework.util.player.exoPlayer.ExoPreviewPlayer
import java.util.concurrent.CancellationException
import logging.AppLogger
import playback.PlaybackRouter
import ui.PreviewStarted

/**
 * Starts preview playback of [channel] on the preview player. A channel without a URL is skipped;
 * failures other than cancellation are only logged.
 */
private suspend fun NewUiTvViewModel.startPreviewJob(channel: ChannelItem, channelNumber: Int?) {
    // A null URL becomes empty, so both cases take the early return below.
    val primaryUrl = channel.source.url ?: ""
    if (primaryUrl.isEmpty()) {
        AppLogger.log("NewUiTv: пустой URL превью у канала $channelNumber")
        return
    }
    try {
        val p = getPreviewPlayer()
        PlaybackRouter.play(p, primaryUrl, PlaybackKind.PREVIEW)
        (p as ExoPreviewPlayer).attachNewUiListener()
        p.attachNewUiPlayer()
        pendingChannelNumber = channelNumber
        // A null channel number is passed on as -1, here and to the watchdogs.
        previewPhase.l(PreviewStarted(channelNumber ?: -1))
        armPreviewWatchdogs(channelNumber ?: -1, channel, this, primaryUrl)
    } catch (e: CancellationException) {
        // Rethrown so coroutine cancellation still propagates instead of being logged as a failure
        // by the general catch below.
        throw e
    } catch (e: Exception) {
        AppLogger.log("NewUiTv: ошибка запуска превью $channelNumber: ${e.message}")
    }
}
