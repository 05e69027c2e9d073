package com.ixvoro.iptv.framework.util.sentry

import io.sentry.d1_2

/** Removes every `player.*` tag once the player is forgotten. */
private object PlayerSentryTagsForgetPlayer : (d1_2) -> Unit {
	override fun invoke(scope: d1_2) {
		// The four keys PlayerSentryTagsBind uses; a key added there belongs here too.
		scope.j("player.screen"); scope.j("player.surface"); scope.j("player.audio_decoder"); scope.j("player.video_decoder")
	}
}
