/*
 * Asks AudioTrack.getMinBufferSize whether output accepts 16-bit PCM at a given channel count and
 * sample rate. Counts 1 to 8 map to Android channel masks, and any other count is rejected before
 * the query.
 */
package com.ixvoro.iptv.framework.util.player

import android.media.AudioFormat
import android.media.AudioTrack
import logging.AppLogger

/**
 * Проверяет, принимает ли AudioTrack 16-битный PCM с данным числом каналов
 * и частотой. Неизвестное число каналов или ошибка опроса дают false.
 * */
internal object PassthroughSupportProbe : (Int, Int) -> Boolean {
    override fun invoke(channels: Int, sampleRate: Int): Boolean {
        // Odd counts add a centre channel to the layout one below: 3 is stereo plus front centre,
        // 5 is quad plus front centre, and 7 is 5.1 plus back centre.
        val channelConfig = when (channels) {
            1 -> AudioFormat.CHANNEL_OUT_MONO
            2 -> AudioFormat.CHANNEL_OUT_STEREO
            3 -> AudioFormat.CHANNEL_OUT_STEREO or AudioFormat.CHANNEL_OUT_FRONT_CENTER
            4 -> AudioFormat.CHANNEL_OUT_QUAD
            5 -> AudioFormat.CHANNEL_OUT_QUAD or AudioFormat.CHANNEL_OUT_FRONT_CENTER
            6 -> AudioFormat.CHANNEL_OUT_5POINT1
            7 -> AudioFormat.CHANNEL_OUT_5POINT1 or AudioFormat.CHANNEL_OUT_BACK_CENTER
            8 -> AudioFormat.CHANNEL_OUT_7POINT1_SURROUND
            else -> 0
        }
        if (channelConfig == 0) return false
        return try {
            val minBuf = AudioTrack.getMinBufferSize(
                sampleRate,
                channelConfig,
                AudioFormat.ENCODING_PCM_16BIT,
            )
            // getMinBufferSize reports failure as a negative error code, so only a positive size
            // counts as accepted.
            minBuf > 0
        } catch (e: Exception) {
            AppLogger.log("PlayerFactory: опрос тракта на ${channels}ch PCM не удался (${e.message}) — обход AC3 к этому формату не применяется")
            false
        }
    }
}
