package com.ixvoro.iptv.framework.util.sentry

import codec.DecoderInfo
import io.sentry.IScope

/** Push the remembered decoder names into the live scope. */
private class PlayerSentryTagsRememberDecoder(
	private val audioDecoderName: String?, private val decoder: DecoderInfo, private val videoDecoderName: String?,
) : (IScope) -> Unit {
	/**
	 * The names only gate which codec is touched; the written values come from decoder.
	 */
	override fun invoke(scope: IScope) {
		// Only touch a codec whose name was reported, so a null name leaves its tag alone.
		if (audioDecoderName != null) {
			// A reported name with a null decoder value still takes the removeTag branch.
			val v = decoder.audio
			if (v != null) scope.setTag("player.audio_decoder", v) else scope.removeTag("player.audio_decoder")
		}
		if (videoDecoderName != null) {
			val v = decoder.video
			if (v != null) scope.setTag("player.video_decoder", v) else scope.removeTag("player.video_decoder")
		}
	}
}
