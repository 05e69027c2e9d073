package com.ixvoro.iptv.framework.util.netcheck

import f6.ConnCheckResult
import f6.ProbeState
import kotlin.math.roundToInt

/** What a checked target amounts to: a verdict, the loss and latency, and where the trouble starts. */
object ConnCheckVerdicts {
    data class Verdict(val kind: VerdictKind, val loss: Int, val latency: Double?, val zone: RouteZone?)

    fun verdictOf(r: ConnCheckResult): Verdict {
        if (r.endpoint.host == null) return Verdict(VerdictKind.NO_TARGET, 0, null, null)
        if (r.dnsFailed) return Verdict(VerdictKind.DNS_FAILED, 0, null, null)
        val probe = r.probe ?: return Verdict(VerdictKind.NOT_FINISHED, 0, null, null)
        val loss = if (probe.sent <= 0) 0 else ((probe.sent - probe.received).coerceIn(0, probe.sent) * 100.0 / probe.sent).roundToInt()
        val zone = zoneOf(r)
        val kind = when {
            probe.received == 0 -> VerdictKind.UNREACHABLE
            loss >= 10 -> VerdictKind.LOSS
            (probe.averageLatency ?: 0.0) >= 150.0 -> VerdictKind.HIGH_LATENCY
            else -> VerdictKind.OK
        }
        return Verdict(kind, loss, probe.averageLatency, zone)
    }

    /** The part of the route where the first lossy or slow hop sits; null without hop data. */
    private fun zoneOf(r: ConnCheckResult): RouteZone? {
        val hops = r.hops
        if (hops.isEmpty()) return null
        val index = hops.indexOfFirst { LossStartFilter(it) || LatencyStartFilter(it) }
        if (index < 0) return null
        return when {
            index == 0 -> RouteZone.HOME
            index <= 2 -> RouteZone.PROVIDER
            index < hops.size - 1 -> RouteZone.TRANSIT
            else -> RouteZone.SERVER
        }
    }

    /** One language-free line for the diagnostic log: each target's verdict and the run time. */
    fun logSummary(state: ProbeState, elapsedSeconds: Long): String {
        if (state.offline) return "conncheck offline ${elapsedSeconds}с"
        val parts = state.results.joinToString(" ") { VerdictSummaryMapper(it) }
        return "conncheck $parts ${elapsedSeconds}с"
    }
}
