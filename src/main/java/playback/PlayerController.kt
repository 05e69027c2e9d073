package playback

import android.content.Context
import androidx.media3.common.C
import androidx.media3.common.Player
import androidx.media3.common.TrackSelectionParameters
import androidx.media3.exoplayer.ExoPlayer
import com.ixvoro.iptv.framework.data.enums.PlayerSourceType
import com.ixvoro.iptv.framework.util.player.PLayerContentType
import com.ixvoro.iptv.framework.util.player.PlaybackKind
import logging.AppLogger

/**
 * What the player screens hold: one ExoPlayer with the app's media sources, and the calls the view
 * models make on it (url, play/pause, seek, position). After [release] the controller keeps no
 * player: [exoPlayer] is null and every call is a no-op.
 */
abstract class PlayerController(
    val context: Context,
    val sourceType: PlayerSourceType,
) {
    /** The player, or null once released. */
    abstract val exoPlayer: ExoPlayer?

    /** The player itself; only valid before [release]. */
    val player: ExoPlayer
        get() = exoPlayer ?: throw IllegalStateException("PlayerController: player already released")

    /** The kind [setMediaUrl] plays by default: VOD for the video library, LIVE for TV. */
    open val defaultKind: PlaybackKind
        get() = if (sourceType == PlayerSourceType.ALTEREX) PlaybackKind.VOD else PlaybackKind.LIVE

    /** Track choice to put back after the source changes (audio language, subtitles). */
    var savedTrackSelection: TrackSelectionParameters? = null

    abstract fun buildMediaSource(url: String, type: PLayerContentType, kind: PlaybackKind): androidx.media3.exoplayer.source.MediaSource

    /** Plays [url]: a new media source replaces the playlist; a never-prepared player is prepared. */
    @JvmOverloads
    open fun setMediaUrl(url: String, kind: PlaybackKind = defaultKind) {
        val exo = exoPlayer ?: return
        val source = buildMediaSource(url, contentTypeOf(url), kind)
        exo.setMediaSource(source)
        if (exo.playbackState == Player.STATE_IDLE) {
            exo.prepare()
        }
        AppLogger.log("PlayerController: source set ($kind) $url")
    }

    fun loadUrl(url: String) = setMediaUrl(url)

    fun prepare() {
        exoPlayer?.prepare()
    }

    fun prepare(url: String) = setMediaUrl(url)

    /** Nothing to build: the player exists from construction. Kept for the screens' call order. */
    fun initialize() {
        AppLogger.log("PlayerController: initialize (${sourceType}), player ${if (exoPlayer != null) "ready" else "released"}")
    }

    /** The screen attaches the player to its view itself (IPTVPlayerView.setupExoPlayer). */
    fun attachView() {
        AppLogger.log("PlayerController: attachView")
    }

    fun play() {
        exoPlayer?.let {
            if (it.playbackState == Player.STATE_IDLE) it.prepare()
            it.play()
        }
    }

    fun start() = play()

    fun resume() = play()

    fun pause() {
        exoPlayer?.pause()
    }

    fun stop() {
        exoPlayer?.stop()
    }

    /** Stops and empties the playlist; the player stays usable. */
    fun reset() {
        exoPlayer?.let {
            it.stop()
            it.clearMediaItems()
        }
    }

    fun clearMediaItems() {
        exoPlayer?.clearMediaItems()
    }

    /** Puts back the track choice saved by the track dialogs. */
    fun applySavedState() {
        val saved = savedTrackSelection ?: return
        exoPlayer?.trackSelectionParameters = saved
    }

    fun isPlaying(): Boolean = exoPlayer?.isPlaying == true

    fun seekTo(positionMs: Long) {
        exoPlayer?.seekTo(positionMs.coerceAtLeast(0L))
    }

    fun currentPosition(): Long = exoPlayer?.currentPosition ?: 0L

    fun getCurrentPosition(): Long = currentPosition()

    fun position(): Long = currentPosition()

    /** Duration in ms, 0 while unknown (live or not prepared). */
    fun duration(): Long {
        val d = exoPlayer?.duration ?: return 0L
        return if (d == C.TIME_UNSET || d < 0) 0L else d
    }

    abstract fun release()

    fun dispose() = release()

    companion object {
        /** HLS for .m3u8 playlists, DASH for .mpd manifests, a progressive file otherwise. */
        @JvmStatic
        fun contentTypeOf(url: String): PLayerContentType {
            val path = url.substringBefore('?').substringBefore('#').lowercase()
            return when {
                path.endsWith(".m3u8") || path.endsWith(".m3u") || path.contains("/hls/") -> PLayerContentType.HLS
                path.endsWith(".mpd") -> PLayerContentType.DASH
                else -> PLayerContentType.OTHER
            }
        }
    }
}
