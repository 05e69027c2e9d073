/*
 * Logs which platform MediaCodec decoders exist for a fixed list of audio and video MIME types,
 * then logs the state of the FFmpeg extension, found by reflection. A failed lookup for one format
 * is logged and skipped, so the remaining formats are still checked. The FFmpeg probe always ends
 * in exactly one log line.
 */
package com.ixvoro.iptv.framework.util.player

import logging.AppLogger
import androidx.media3.exoplayer.mediacodec.MediaCodecUtil

/**
 * Пишет в лог штатные декодеры (HW/SW) для набора аудио- и видеоформатов,
 * а также состояние FFmpeg-расширения.
 * */
internal object ShowLogAboutDecoders : () -> Unit {
    override fun invoke() {
        val codecs = listOf(
            "MP2 (MPEG Audio Layer II)" to "audio/mpeg-L2",
            "MP3 (MPEG Audio Layer III)" to "audio/mpeg",
            "AAC" to "audio/mp4a-latm",
            "AC3" to "audio/ac3",
            "E-AC3" to "audio/eac3",
            "H.264" to "video/avc",
            "MPEG-2 Video" to "video/mpeg2"
        )

        for ((name, mime) in codecs) {
            val decoders = try {
                // The two false arguments request the non-secure, non-tunneling decoder list.
                MediaCodecUtil.getDecoderInfos(mime, false, false)
            } catch (e: Exception) {
                AppLogger.log("PlayerFactory: showLogAboutDecoders(): $name ($mime) — ошибка опроса: ${e.message}")
                continue
            }
            if (decoders.isEmpty()) {
                AppLogger.log("PlayerFactory: showLogAboutDecoders(): ❌ $name ($mime) — штатного декодера НЕТ")
                continue
            }
            // Each decoder shows as name/HW or name/SW, e.g. two decoders log "2: a/HW, b/SW".
            val list = decoders.joinToString { DecoderDisplayName(it) }
            AppLogger.log("PlayerFactory: showLogAboutDecoders(): ✅ $name ($mime) — ${decoders.size}: $list")
        }

        val ffmpegLine = try {
            val lib = Class.forName("androidx.media3.decoder.ffmpeg.FfmpegLibrary")
            val avail = lib.getMethod("isAvailable").invoke(null) as? Boolean
            // A false or non-Boolean isAvailable means the class is present but the native library
            // did not load.
            if (avail != true) {
                "FFmpeg-расширение в classpath есть, но нативная библиотека не загрузилась"
            } else {
                // A failed version lookup falls back to "?" instead of failing the whole probe.
                val ver = runCatching { lib.getMethod("getVersion").invoke(null) as? String }.getOrNull() ?: "?"
                val mp2 = lib.getMethod("supportsFormat", String::class.java)
                    .invoke(null, "audio/mpeg-L2") as? Boolean ?: false
                "FFmpeg-расширение активно (ffmpeg $ver), mp2 (audio/mpeg-L2): $mp2"
            }
        } catch (e: ClassNotFoundException) {
            "FFmpeg-расширения в сборке нет — форматы без штатного декодера (mp2 и пр.) играть нечем"
        } catch (e: Exception) {
            "FFmpeg-расширение: ошибка опроса — ${e.message}"
        }
        AppLogger.log("PlayerFactory: showLogAboutDecoders(): $ffmpegLine")
    }
}
