package com.ixvoro.iptv.framework.util.sentry

import codec.DecoderInfo
import com.ixvoro.iptv.framework.util.player.PlayerScreen
import com.ixvoro.iptv.framework.util.player.VideoSurface
import io.sentry.d1_2

/** Tag the live player context. A missing decoder name removes its tag
 *  rather than writing a sentinel. */
private class PlayerSentryTagsBind(
	private val screen: PlayerScreen, private val surface: VideoSurface, private val decoder: DecoderInfo,
) : (d1_2) -> Unit {
	override fun invoke(scope: d1_2) {
		// Screen and surface are written on every bind; only the decoder keys depend on null.
		scope.l("player.screen", screen.label)
		scope.l("player.surface", surface.label)
		// Copied to a local so the null check smart-casts and the written value is the one
		// checked.
		val audio = decoder.audio
		if (audio != null) scope.l("player.audio_decoder", audio) else scope.j("player.audio_decoder")
		val video = decoder.video
		if (video != null) scope.l("player.video_decoder", video) else scope.j("player.video_decoder")
	}
}
