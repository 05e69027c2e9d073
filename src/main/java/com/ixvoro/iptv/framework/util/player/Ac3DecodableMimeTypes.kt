/*
 * Probes the FFmpeg extension by reflection for the MIME types from Ac3MimeTypes it can decode. It
 * then checks that FfmpegAudioRenderer has a (Handler, AudioRendererEventListener, AudioSink)
 * constructor. The library's set is returned only when both checks pass. Each outcome is logged,
 * and any exception yields an empty set instead of propagating.
 */
package com.ixvoro.iptv.framework.util.player

import android.os.Handler
import androidx.media3.decoder.ffmpeg.FfmpegAudioRenderer
import audio.Ac3MimeTypes
import androidx.media3.exoplayer.audio.AudioRendererEventListener
import androidx.media3.exoplayer.audio.AudioSink
import logging.AppLogger

/**
 * Набор MIME-типов из [Ac3MimeTypes], которые умеет декодировать FFmpeg-расширение.
 * Пустой, если расширения нет, опрос не удался или [FfmpegAudioRenderer]
 * не находит нужного конструктора.
 */
internal object Ac3DecodableMimeTypes : () -> Set<String> {

    override fun invoke(): Set<String> = try {
        val lib = Class.forName("androidx.media3.decoder.ffmpeg.FfmpegLibrary")
        // supportsFormat is static, so it is invoked with a null receiver; a non-Boolean result
        // counts as unsupported.
        val available = lib.getMethod("supportsFormat", String::class.java)
            .let { m ->
                Ac3MimeTypes.types
                    .filter { mime -> m.invoke(null, mime) as? Boolean == true }
                    .toSet()
            }
        val rendererBuilds = runCatching {
            FfmpegAudioRenderer::class.java.getConstructor(
                Handler::class.java, AudioRendererEventListener::class.java, AudioSink::class.java,
            )
            true
        }.getOrElse { false }
        AppLogger.log("PlayerFactory: софтовый декодер AC3 — библиотека умеет: ${available.joinToString().ifEmpty { "ничего" }}, рендерер: $rendererBuilds")
        // E.g. the library supports two types but the constructor is missing: the set is discarded
        // and an empty set is returned.
        if (rendererBuilds) available else emptySet()
    } catch (e: ClassNotFoundException) {
        AppLogger.log("PlayerFactory: FFmpeg-расширения в сборке нет — AC3 остаётся за платформенным путём (passthrough/аппаратный декодер)")
        emptySet()
    } catch (e: Exception) {
        AppLogger.log("PlayerFactory: не удалось опросить FFmpeg-расширение про AC3 (${e.message}) — AC3 остаётся за платформенным путём")
        emptySet()
    }
}
