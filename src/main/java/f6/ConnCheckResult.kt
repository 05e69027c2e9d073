package f6

import com.ixvoro.iptv.framework.util.netcheck.ConnCheckStage
import com.ixvoro.iptv.framework.util.netcheck.ConnCheckTargetKind
import com.ixvoro.iptv.framework.util.netcheck.HopCountGap
import com.ixvoro.iptv.framework.util.netcheck.HopCountMethod
import com.ixvoro.iptv.framework.util.netcheck.ProbeMethod

/** One checked target: what kind it is, its host (null when none is configured) and port. */
data class ConnCheckEndpoint(val kind: ConnCheckTargetKind, val host: String?, val port: Int)

/** Replies to the probes of a target: ICMP ping, or TCP connects where ping cannot run. */
data class ProbeSummary(val method: ProbeMethod, val sent: Int, val received: Int, val averageLatency: Double?)

/** One router on the way to a target, with the replies it gave; [flagged] marks a bad hop. */
data class HopEntry(
    val ttl: Int,
    val host: String?,
    val avgLatency: Double?,
    val sent: Int,
    val received: Int,
    val flagged: Boolean = false,
)

/**
 * The check of one target as far as it got: name lookup, probe replies and hop count (or why the
 * hop count is missing). [targetKind] is set when the target resolves to the same address as an
 * earlier one, which is then not probed again.
 */
data class ConnCheckResult(
    val endpoint: ConnCheckEndpoint,
    val dnsFailed: Boolean = false,
    val resolvedHost: String? = null,
    val targetKind: ConnCheckTargetKind? = null,
    val hops: List<HopEntry> = emptyList(),
    val hasHops: Boolean = false,
    val showAllHops: Boolean = false,
    val probe: ProbeSummary? = null,
    val hopCount: Int? = null,
    val hopCountMethod: HopCountMethod? = null,
    val hopCountGap: HopCountGap? = null,
    val stage: ConnCheckStage? = null,
    val done: Boolean = false,
)
