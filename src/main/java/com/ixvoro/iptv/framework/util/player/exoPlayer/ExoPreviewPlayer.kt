package com.ixvoro.iptv.framework.util.player.exoPlayer

import android.content.Context
import androidx.media3.common.PlaybackException
import androidx.media3.common.Player
import com.ixvoro.iptv.framework.data.enums.PlayerSourceType
import com.ixvoro.iptv.framework.util.player.PlaybackKind
import com.ixvoro.iptv.framework.util.player.VideoRole
import logging.AppLogger

/**
 * The small preview player of the channel lists: muted audio focus, PREVIEW media sources, and
 * the id/title of the channel it shows.
 */
class ExoPreviewPlayer(
    context: Context,
    sourceType: PlayerSourceType,
) : ExoPlayerImpl(context, sourceType, VideoRole.PREVIEW) {

    override val defaultKind: PlaybackKind
        get() = PlaybackKind.PREVIEW

    val id: Int?
        get() = channelId.takeIf { it >= 0 }

    val title: String?
        get() = channelName.ifEmpty { null }

    private var newUiListener: Player.Listener? = null

    /** Logs the preview's state changes and errors for the new UI (once per player). */
    fun attachNewUiListener() {
        if (newUiListener != null) return
        val listener = object : Player.Listener {
            override fun onPlaybackStateChanged(playbackState: Int) {
                AppLogger.log("ExoPreviewPlayer: state=$playbackState channel=$channelId")
            }

            override fun onPlayerError(error: PlaybackException) {
                AppLogger.log("ExoPreviewPlayer: error ${error.errorCodeName} channel=$channelId: ${error.message}")
            }
        }
        newUiListener = listener
        exoPlayer?.addListener(listener)
    }

    override fun release() {
        newUiListener?.let { exoPlayer?.removeListener(it) }
        newUiListener = null
        super.release()
    }
}
