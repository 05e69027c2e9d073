package playback

import com.ixvoro.iptv.framework.util.player.PlaybackKind
import logging.AppLogger

/**
 * Starts a stream on a player: the source for [url] as [kind] (live config, timeshift watching
 * and HLS handling follow the kind), then playback.
 */
object PlaybackRouter {
    @JvmStatic
    fun play(controller: PlayerController, url: String, kind: PlaybackKind) {
        AppLogger.log("PlaybackRouter: $kind $url")
        controller.setMediaUrl(url, kind)
        controller.play()
    }
}
