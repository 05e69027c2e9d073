package com.ixvoro.iptv.framework.util.player

import androidx.media3.common.Format
import logging.AppLogger

/**
 * Лог о том, что обход AC3 к формату не применён: AudioTrack не принимает
 * такой PCM, и формат остаётся на passthrough.
 */
internal object Ac3BypassNotAppliedLogger : (Format) -> Unit {

    override fun invoke(format: Format) {
        // Only logs; this object does not keep the format on passthrough. Unset fields print as
        // Format.NO_VALUE.
        AppLogger.log(
            "PlayerFactory: ⏭️ обход AC3 НЕ применён к ${format.sampleMimeType} " +
                "(каналов=${format.channelCount}, частота=${format.sampleRate}): " +
                "тракт не принимает такой PCM (AudioTrack.getMinBufferSize → " +
                "ERROR_BAD_VALUE). Формат остаётся на passthrough — поведение прежнее"
        )
    }
}
