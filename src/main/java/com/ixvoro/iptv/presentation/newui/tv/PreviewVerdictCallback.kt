/*
 * Handles a stream verdict for a previewed channel. It acts only if the model's preview channel
 * still equals channelId and the preview player's d() is non-zero; otherwise the verdict is
 * ignored. When it acts, it sends a failure report if the reason is dismissible, then cancels the
 * watchdog, clears the preview id, stops playback and publishes a scroll event with the reason's
 * message resource.
 */
package com.ixvoro.iptv.presentation.newui.tv

import channels.ChannelItem
import data.ReachabilityCheck
import sorting.SortKeyFactory
import streamcheck.StreamFailureReport
import streamcheck.StreamVerdict
import tvui.ChannelScrollEvent

/**
 * Вердикт сторожа превью: если канал всё ещё в превью и плеер занят — отчёт (для причин,
 * которые о нём просят) и остановка превью.
 *
 * [sourceLabel] уходит в отчёт.
 */
internal class PreviewVerdictCallback(
    private val model: NewUiTvViewModel,
    private val channelId: Int,
    private val channel: ChannelItem,
    private val sourceLabel: String?,
) : Function1<StreamVerdict, Unit> {
    override fun invoke(verdict: StreamVerdict) {
        // A verdict that arrives after the preview moved to another channel or was cleared stops
        // here.
        if (model.previewChannelId == channelId) {
            val exoPlayer = model.previewPlayer?.exoPlayer
            if (exoPlayer != null && (exoPlayer as a1.i_2).d() != 0) {
                // Отчёт ДО сброса канала.
                if (verdict.reason.dismissible) model.verdictReporter.report(
                    StreamFailureReport(
                        channelId = channelId,
                        channelName = channel.details.name.orEmpty(),
                        reasonKey = verdict.reason.key,
                        errorMessage = verdict.errorMessage,
                        streamUrl = verdict.streamUrl,
                        timeshiftContour = com.bumptech.glide.e_2.w(
                            SortKeyFactory.config.timeshiftMode,
                            channel.details.timeshift?.mode,
                        )?.name,
                        sourceLabel = sourceLabel,
                        probeInfo = verdict.probeInfo,
                        reachabilityCheck = ReachabilityCheck.isReachable(),
                    ),
                )
                model.cancelPreviewWatchdog()
                // Once cleared, a later verdict or stall check for this channel returns early.
                model.previewChannelId = null
                model.stopPlayback()
                model.previewPhase.l(ChannelScrollEvent(channelId, verdict.reason.messageRes))
            }
        }
    }
}
