package com.ixvoro.iptv.framework.util.player

import android.content.Context
import androidx.media3.common.AudioAttributes
import androidx.media3.common.C
import androidx.media3.exoplayer.DefaultRenderersFactory
import androidx.media3.exoplayer.ExoPlayer
import com.ixvoro.iptv.framework.util.player.swdecode.SwVideoDecoderHealth
import java.util.concurrent.ConcurrentLinkedDeque
import logging.AppLogger

/**
 * Builds the app's ExoPlayer: platform decoders with fallback to the next decoder, the software
 * (FFmpeg) renderers when the extension can decode (see SwDecoderFactory and the audio probes), and audio focus for the full-screen
 * player only (the preview never takes it). Keeps the last reasons the audio path reported.
 */
object PlayerFactory {
    private const val MAX_REASONS = 20
    private val reasons = ConcurrentLinkedDeque<String>()

    @Volatile
    private var decodersLogged = false

    /** Records a reason the audio/decoder path gave (e.g. "AudioSink/…") and logs it. */
    @JvmStatic
    fun recordReason(reason: String) {
        reasons.addLast(reason)
        while (reasons.size > MAX_REASONS) reasons.pollFirst()
        AppLogger.log("PlayerFactory: $reason")
    }

    @JvmStatic
    fun recentReasons(): List<String> = reasons.toList()

    @JvmStatic
    fun build(context: Context, role: VideoRole): ExoPlayer {
        val softwareVideo = SwVideoRendererProvider(context)()
        if (softwareVideo) {
            SwVideoDecoderHealth.get(context).markInUse()
        }
        // FFmpeg audio (mp2/mp3 and the AC3 family) where the extension can decode it; media3 then
        // adds its audio renderer after the platform ones.
        val softwareAudio = MpegAudioDecoderProbe() || Ac3DecodableMimeTypes().isNotEmpty()
        val softwareDecoders = softwareVideo || softwareAudio
        val renderersFactory = DefaultRenderersFactory(context)
            .setEnableDecoderFallback(true)
            .setExtensionRendererMode(
                if (softwareDecoders) DefaultRenderersFactory.EXTENSION_RENDERER_MODE_ON
                else DefaultRenderersFactory.EXTENSION_RENDERER_MODE_OFF
            )
        val audioAttributes = AudioAttributes.Builder()
            .setUsage(C.USAGE_MEDIA)
            .setContentType(C.AUDIO_CONTENT_TYPE_MOVIE)
            .build()
        val player = ExoPlayer.Builder(context, renderersFactory)
            .setAudioAttributes(audioAttributes, role == VideoRole.FULL)
            .build()
        AppLogger.log("PlayerFactory: player built (role=$role, software video=$softwareVideo, software audio=$softwareAudio)")
        if (!decodersLogged) {
            decodersLogged = true
            DecoderInventoryThread(Runnable { ShowLogAboutDecoders() })
        }
        return player
    }
}

/** A player for the full-screen screens (live, archive, video library). */
fun createPlayer(context: Context, sourceType: com.ixvoro.iptv.framework.data.enums.PlayerSourceType): com.ixvoro.iptv.framework.util.player.exoPlayer.ExoPlayerImpl =
    com.ixvoro.iptv.framework.util.player.exoPlayer.ExoPlayerImpl(context, sourceType)

/** A player in the given role; the preview role gets the preview player. */
fun createPlayer(
    context: Context,
    sourceType: com.ixvoro.iptv.framework.data.enums.PlayerSourceType,
    role: VideoRole,
): com.ixvoro.iptv.framework.util.player.exoPlayer.ExoPreviewPlayer =
    com.ixvoro.iptv.framework.util.player.exoPlayer.ExoPreviewPlayer(context, sourceType).also {
        if (role != VideoRole.PREVIEW) AppLogger.log("PlayerFactory: createPlayer($role) — preview player requested with a full role")
    }
