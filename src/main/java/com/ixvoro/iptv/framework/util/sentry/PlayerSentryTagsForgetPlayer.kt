package com.ixvoro.iptv.framework.util.sentry

import io.sentry.IScope

/** Removes every `player.*` tag once the player is forgotten. */
private object PlayerSentryTagsForgetPlayer : (IScope) -> Unit {
	override fun invoke(scope: IScope) {
		// The four keys PlayerSentryTagsBind uses; a key added there belongs here too.
		scope.removeTag("player.screen"); scope.removeTag("player.surface"); scope.removeTag("player.audio_decoder"); scope.removeTag("player.video_decoder")
	}
}
