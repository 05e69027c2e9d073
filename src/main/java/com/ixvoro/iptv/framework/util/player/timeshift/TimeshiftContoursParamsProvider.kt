package com.ixvoro.iptv.framework.util.player.timeshift

import com.ixvoro.iptv.framework.BuildConfig
import policy.TimeshiftParams
import policy.TimeshiftUrlPatterns

/** Parameters for a requested contour, or null if none is configured for it. */
internal object TimeshiftContoursParamsProvider : (TimeshiftContour) -> TimeshiftParams? {
	/**
	 * An unknown contour returns null before any build-type or hint check.
	 */
	override fun invoke(contour: TimeshiftContour): TimeshiftParams? {
		// On qa builds a non-blank OEM hint whose host can be extracted replaces the
		// host set, on top of the USPEH_EU baseline.
		val base = policies[contour] ?: return null
		// Release builds, and qa builds with a blank hint, get the contour's configured parameters
		// unchanged.
		if (BuildConfig.BUILD_TYPE != "qa" || OEM_HINT.isBlank()) return base
		val host = TimeshiftUrlPatterns.hostOf("http://$OEM_HINT") ?: return base
		val p = policies.getValue(TimeshiftContour.USPEH_EU)  // baseline with the hint host; the last flag stays the contour's own
		// getValue throws NoSuchElementException if policies has no USPEH_EU entry. The host set
		// becomes just the hint host.
		return TimeshiftParams(p.startMs, p.endMs, p.bufferMs, p.minWindowMs, p.fallback,
			p.enabled, p.strict, p.report, setOf(host), base.contourFlag)
	}
}
