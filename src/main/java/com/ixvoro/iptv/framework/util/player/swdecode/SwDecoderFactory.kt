package com.ixvoro.iptv.framework.util.player.swdecode

import android.content.Context
import logging.AppLogger

/**
 * Whether the player gets the software (FFmpeg) renderers: the library must decode MPEG-2 video
 * and the software decoder must not be blocked after a crash ([SwVideoDecoderGate]).
 */
object SwDecoderFactory {
    @JvmStatic
    fun create(context: Context): Boolean {
        val allowed = SwVideoDecoderGate.isAllowed(context)
        AppLogger.log("SwDecoderFactory: software video decoder ${if (allowed) "on" else "off"} (library=${SwVideoDecoderGate.libraryAvailable})")
        return allowed
    }
}
