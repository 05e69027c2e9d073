/*
 * Replaces a match with its first two groups followed by a <redacted> marker.
 */
package com.ixvoro.iptv.framework.util.security

private object SecretScrubberRedactTwoGroups : (MatchResult) -> CharSequence {
	override fun invoke(m: MatchResult): CharSequence = "${m.groupValues[1]}${m.groupValues[2]}<redacted>"
}
