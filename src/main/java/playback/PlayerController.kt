package playback

import android.content.Context
import androidx.media3.common.C
import androidx.media3.common.Player
import androidx.media3.common.TrackSelectionOverride
import androidx.media3.common.TrackSelectionParameters
import com.ixvoro.iptv.framework.domain.model.dto.player.PlayerAudioTrackDTO
import com.ixvoro.iptv.framework.domain.model.dto.player.PlayerSubtitleTrackDTO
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

    /** The audio tracks of the current stream, as the audio track dialog lists them. */
    fun audioTracks(): ArrayList<PlayerAudioTrackDTO> {
        val result = ArrayList<PlayerAudioTrackDTO>()
        val groups = exoPlayer?.currentTracks?.groups ?: return result
        for (group in groups) {
            if (group.type != C.TRACK_TYPE_AUDIO) continue
            for (i in 0 until group.length) {
                val format = group.getTrackFormat(i)
                val title = format.label ?: trackTitle(result.size + 1, format.channelCount)
                result.add(PlayerAudioTrackDTO(title, format.language ?: "", group.isTrackSelected(i)))
            }
        }
        return result
    }

    /** The subtitle tracks of the current stream, "off" first, as the subtitle dialog lists them. */
    fun subtitleTracks(): ArrayList<PlayerSubtitleTrackDTO> {
        val result = ArrayList<PlayerSubtitleTrackDTO>()
        val exo = exoPlayer ?: return result
        val textDisabled = exo.trackSelectionParameters.disabledTrackTypes.contains(C.TRACK_TYPE_TEXT)
        var anySelected = false
        val tracks = ArrayList<PlayerSubtitleTrackDTO>()
        for (group in exo.currentTracks.groups) {
            if (group.type != C.TRACK_TYPE_TEXT) continue
            for (i in 0 until group.length) {
                val format = group.getTrackFormat(i)
                val selected = !textDisabled && group.isTrackSelected(i)
                anySelected = anySelected || selected
                tracks.add(
                    PlayerSubtitleTrackDTO(
                        format.label ?: format.language ?: "#${tracks.size + 1}",
                        format.language ?: "",
                        selected,
                        false,
                        !group.isTrackSupported(i),
                    )
                )
            }
        }
        result.add(PlayerSubtitleTrackDTO("", "", !anySelected, true, false))
        result.addAll(tracks)
        return result
    }

    /** Plays the [index]-th audio track of [audioTracks]; the choice is kept for [applySavedState]. */
    fun selectAudioTrack(index: Int): Boolean = selectTrack(C.TRACK_TYPE_AUDIO, index)

    /** Index into [subtitleTracks]: 0 turns subtitles off, n shows the n-th subtitle track. */
    fun selectSubtitle(index: Int): Boolean {
        val exo = exoPlayer ?: return false
        if (index <= 0) {
            val params = exo.trackSelectionParameters.buildUpon()
                .clearOverridesOfType(C.TRACK_TYPE_TEXT)
                .setTrackTypeDisabled(C.TRACK_TYPE_TEXT, true)
                .build()
            exo.trackSelectionParameters = params
            savedTrackSelection = params
            return true
        }
        return selectTrack(C.TRACK_TYPE_TEXT, index - 1)
    }

    private fun selectTrack(type: Int, index: Int): Boolean {
        val exo = exoPlayer ?: return false
        var n = 0
        for (group in exo.currentTracks.groups) {
            if (group.type != type) continue
            for (i in 0 until group.length) {
                if (n == index) {
                    val params = exo.trackSelectionParameters.buildUpon()
                        .setTrackTypeDisabled(type, false)
                        .setOverrideForType(TrackSelectionOverride(group.mediaTrackGroup, i))
                        .build()
                    exo.trackSelectionParameters = params
                    savedTrackSelection = params
                    AppLogger.log("PlayerController: track type $type #$index selected")
                    return true
                }
                n++
            }
        }
        AppLogger.log("PlayerController: no track type $type #$index")
        return false
    }

    private fun trackTitle(number: Int, channels: Int): String =
        if (channels > 0) "#$number (${channels}ch)" else "#$number"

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
