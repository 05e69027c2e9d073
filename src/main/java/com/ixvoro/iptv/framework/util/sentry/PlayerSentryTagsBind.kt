package com.ixvoro.iptv.framework.util.sentry

import codec.DecoderInfo
import com.ixvoro.iptv.framework.util.player.PlayerScreen
import com.ixvoro.iptv.framework.util.player.VideoSurface
import io.sentry.IScope

/** Tag the live player context. A missing decoder name removes its tag
 *  rather than writing a sentinel. */
private class PlayerSentryTagsBind(
	private val screen: PlayerScreen, private val surface: VideoSurface, private val decoder: DecoderInfo,
) : (IScope) -> Unit {
	override fun invoke(scope: IScope) {
		// Screen and surface are written on every bind; only the decoder keys depend on null.
		scope.setTag("player.screen", screen.label)
		scope.setTag("player.surface", surface.label)
		// Copied to a local so the null check smart-casts and the written value is the one
		// checked.
		val audio = decoder.audio
		if (audio != null) scope.setTag("player.audio_decoder", audio) else scope.removeTag("player.audio_decoder")
		val video = decoder.video
		if (video != null) scope.setTag("player.video_decoder", video) else scope.removeTag("player.video_decoder")
	}
}
