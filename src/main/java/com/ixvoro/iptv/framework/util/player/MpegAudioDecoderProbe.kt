package com.ixvoro.iptv.framework.util.player

import android.os.Handler
import androidx.media3.decoder.ffmpeg.FfmpegAudioRenderer
import androidx.media3.exoplayer.audio.AudioRendererEventListener
import androidx.media3.exoplayer.audio.AudioSink
import logging.AppLogger

/**
 * Проверяет СОФТОВЫЙ путь декодирования mpeg-audio через FFmpeg-расширение:
 * библиотека поддерживает `audio/mpeg` И у [FfmpegAudioRenderer] находится
 * нужный конструктор. Без расширения или при ошибке опроса — false.
 * */
internal object MpegAudioDecoderProbe : () -> Boolean {

    override fun invoke(): Boolean {
        return try {
            // Loaded by name, so a build without the extension ends in ClassNotFoundException
            // instead of crashing.
            val lib = Class.forName("androidx.media3.decoder.ffmpeg.FfmpegLibrary")
            val supportsMpeg = lib.getMethod("supportsFormat", String::class.java)
                .invoke(null, "audio/mpeg") as? Boolean ?: false
            // Library support alone is not enough; the renderer must also have a (Handler, AudioRendererEventListener,
            // AudioSink) constructor.
            val rendererBuilds = runCatching {
                FfmpegAudioRenderer::class.java.getConstructor(
                    Handler::class.java, AudioRendererEventListener::class.java, AudioSink::class.java,
                )
                true
            }.getOrElse { false }
            AppLogger.log("PlayerFactory: софтовый декодер mpeg-audio — библиотека: $supportsMpeg, рендерер: $rendererBuilds")
            supportsMpeg && rendererBuilds
        } catch (e: ClassNotFoundException) {
            AppLogger.log("PlayerFactory: FFmpeg-расширения в сборке нет — mpeg-audio остаётся за платформенным декодером")
            false
        } catch (e: Exception) {
            AppLogger.log("PlayerFactory: не удалось опросить FFmpeg-расширение (${e.message}) — mpeg-audio остаётся за платформенным декодером")
            false
        }
    }
}
