package com.ixvoro.iptv.framework.util.player.swdecode

import androidx.media3.decoder.ffmpeg.FfmpegLibrary

/**
 * Whether Media3's FFmpeg extension can decode MPEG-2 video; any failure
 * (for example a missing native library) counts as unavailable.
 */
internal object SwVideoDecoderGateLibraryAvailable : () -> Boolean {

    @Suppress("TooGenericExceptionCaught")
    override fun invoke(): Boolean = runCatching {
        // runCatching catches any Throwable, including linkage errors, not only exceptions.
        FfmpegLibrary.supportsFormat("video/mpeg2")
    }.getOrDefault(false)
}
