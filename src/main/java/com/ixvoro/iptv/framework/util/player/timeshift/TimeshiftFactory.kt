package com.ixvoro.iptv.framework.util.player.timeshift

import android.content.Context
import com.ixvoro.iptv.framework.data.enums.PlayerSourceType
import com.ixvoro.iptv.framework.util.player.exoPlayer.ExoPlayerImpl
import logging.AppLogger

/**
 * Builds the player a timeshift session plays its segments on: a TV player whose sources the
 * session builds as PlaybackKind.TIMESHIFT and appends to the playlist.
 */
object TimeshiftFactory {
    @JvmStatic
    fun create(context: Context): ExoPlayerImpl {
        AppLogger.log("TimeshiftFactory: новый плеер для таймшифта")
        return ExoPlayerImpl(context, PlayerSourceType.TV)
    }
}
