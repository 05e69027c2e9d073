/*
 * Logs for one format that passthrough is blocked and the software FFmpeg decoder handles the
 * track, with its MIME type, channel count and sample rate.
 */
package com.ixvoro.iptv.framework.util.player

import androidx.media3.common.Format
import logging.AppLogger

/**
 * Лог о заблокированном passthrough для формата: дорожку декодирует софтовый FFmpeg.
 */
internal object PassthroughLogger : (Format) -> Unit {

    override fun invoke(format: Format) {
        AppLogger.log(
            "PlayerFactory: 🔇 passthrough ${format.sampleMimeType} " +
                "(каналов=${format.channelCount}, частота=${format.sampleRate}) " +
                "заблокирован — дорожку декодирует софтовый FFmpeg"
        )
    }
}
