package f6

import com.ixvoro.iptv.framework.util.netcheck.ConnCheckTargetKind

/**
 * State of a connection check: the targets with their results so far, the one being checked, the
 * progress in percent and whether the run has ended. [retryAfter] is -1 when nothing is scheduled.
 */
data class ProbeState(
    val results: List<ConnCheckResult> = emptyList(),
    val currentTarget: ConnCheckTargetKind? = null,
    val progress: Int = 0,
    val finished: Boolean = false,
    val retryAfter: Int = -1,
    val offline: Boolean = false,
    val started: Boolean = false,
) {
    companion object {
        /** A run that has the targets but has not probed any yet. */
        fun fromList(probes: List<ConnCheckResult>): ProbeState =
            ProbeState(results = probes, currentTarget = probes.firstOrNull()?.endpoint?.kind, started = true)

        /** The device has no network to check. */
        @JvmField
        val OFFLINE = ProbeState(progress = 100, finished = true, offline = true, started = true)
    }
}
