/*
 * Keeps group one of a match, then adds a space and <redacted>.
 */
package com.ixvoro.iptv.framework.util.security

private object SecretScrubberRedactValue : (MatchResult) -> CharSequence {
	override fun invoke(m: MatchResult): CharSequence = "${m.groupValues[1]} <redacted>"
}
