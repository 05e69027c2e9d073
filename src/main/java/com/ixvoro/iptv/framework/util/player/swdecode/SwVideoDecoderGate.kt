package com.ixvoro.iptv.framework.util.player.swdecode

import android.content.Context

/**
 * The software MPEG-2 video decoder is used only when the FFmpeg library can decode it and the
 * decoder is not blocked after a crash (three days, see [SwVideoDecoderGateEnabled]).
 */
object SwVideoDecoderGate {
    /** Asked once per process: the native library doesn't come or go while it runs. */
    val libraryAvailable: Boolean by lazy { SwVideoDecoderGateLibraryAvailable() }

    @JvmStatic
    fun isAllowed(context: Context): Boolean {
        if (!SwVideoDecoderGateLibraryCheck()) return false
        SwVideoDecoderHealth.get(context).checkPreviousRun()
        return SwVideoDecoderGateEnabled(context)()
    }
}
