package com.ixvoro.iptv.framework.util.sentry

import codec.DecoderInfo
import io.sentry.d1_2

/** Push the remembered decoder names into the live scope. */
private class PlayerSentryTagsRememberDecoder(
	private val audioDecoderName: String?, private val decoder: DecoderInfo, private val videoDecoderName: String?,
) : (d1_2) -> Unit {
	/**
	 * The names only gate which codec is touched; the written values come from decoder.
	 */
	override fun invoke(scope: d1_2) {
		// Only touch a codec whose name was reported, so a null name leaves its tag alone.
		if (audioDecoderName != null) {
			// A reported name with a null decoder value still takes the j branch.
			val v = decoder.audio
			if (v != null) scope.l("player.audio_decoder", v) else scope.j("player.audio_decoder")
		}
		if (videoDecoderName != null) {
			val v = decoder.video
			if (v != null) scope.l("player.video_decoder", v) else scope.j("player.video_decoder")
		}
	}
}
