package com.ixvoro.iptv.framework.util.player.exoPlayer

import android.content.Context
import androidx.media3.exoplayer.ExoPlayer
import androidx.media3.exoplayer.source.MediaSource
import com.ixvoro.iptv.framework.data.enums.PlayerSourceType
import com.ixvoro.iptv.framework.util.player.PLayerContentType
import com.ixvoro.iptv.framework.util.player.PlaybackKind
import com.ixvoro.iptv.framework.util.player.PlayerFactory
import com.ixvoro.iptv.framework.util.player.VideoRole
import logging.AppLogger
import okhttp3.OkHttpClient
import playback.PlayerController
import useragent.UserAgentManager

/**
 * The media3 player behind [PlayerController]: the ExoPlayer from [PlayerFactory] and the media
 * sources from [MediaSourceBuilder] (over [httpClient] with the app's user agent).
 */
open class ExoPlayerImpl @JvmOverloads constructor(
    context: Context,
    sourceType: PlayerSourceType,
    val role: VideoRole = VideoRole.FULL,
    var httpClient: OkHttpClient = PlayerHttp.client,
) : PlayerController(context.applicationContext ?: context, sourceType) {

    /** The channel playing now (for the stream logs and the broken-stream reports). */
    var channelId: Int = -1
    var channelName: String = ""

    /** User agent of the stream requests: the app's one user agent once set; null takes the built-in default. */
    val userAgent: String?
        get() = if (UserAgentManager.initialized) UserAgentManager.unifiedUserAgent else null

    private var current: ExoPlayer? = PlayerFactory.build(this.context, role)

    override val exoPlayer: ExoPlayer?
        get() = current

    private val sourceBuilder = MediaSourceBuilder(this)

    override fun buildMediaSource(url: String, type: PLayerContentType, kind: PlaybackKind): MediaSource =
        sourceBuilder(url, type, kind)

    override fun release() {
        val exo = current ?: return
        current = null
        try {
            exo.stop()
            exo.release()
        } catch (e: Exception) {
            AppLogger.log("ExoPlayerImpl: release failed: ${e.message}")
        }
        AppLogger.log("ExoPlayerImpl: released ($role, $sourceType)")
    }
}
