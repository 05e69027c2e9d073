/*
 * Records a source switch on a Sentry scope: the switch kind, a bucketed 30-second rate tag, and
 * the raw counts and last gap as extras.
 */
package com.ixvoro.iptv.framework.util.sentry

import com.ixvoro.iptv.framework.util.player.SourceSwitchKind
import io.sentry.IScope
import switching.SwitchStats

private class PlayerSentryTagsOnSourceSwitched(
	private val kind: SourceSwitchKind,
	private val stats: SwitchStats,
) : (IScope) -> Unit {
	override fun invoke(scope: IScope) {
		scope.setTag("player.switch", kind.label)
		scope.setTag(
			"player.switch_rate_30s",
			when {
				// The rate tag takes at most four values: 3 switches lands in "2-4", 12 in "10+",
				// and zero or negative counts read "1".
				stats.switchesIn30s <= 1 -> "1"
				stats.switchesIn30s <= 4 -> "2-4"
				stats.switchesIn30s <= 9 -> "5-9"
				else -> "10+"
			},
		)
		scope.setExtra("player.switches_30s", stats.switchesIn30s.toString())
		scope.setExtra("player.switches_3s", stats.switchesIn3s.toString())
		// A null last gap is recorded as the literal "none".
		scope.setExtra("player.switch_gap_ms", stats.lastGapMs?.toString() ?: "none")
	}
}
