package com.ixvoro.iptv.framework.util.player.timeshift

// Replacement for an event-param match: empty when group 1 is empty,
// otherwise only the first character of the match is kept.
internal object TimeshiftUrlWithoutEventParam : (MatchResult) -> CharSequence {
	/**
	 * A non-empty group 1 implies a non-empty match, so first() always has a character.
	 */
	override fun invoke(m: MatchResult): CharSequence =
		if (m.groupValues[1].isEmpty()) "" else m.value.first().toString()
}
