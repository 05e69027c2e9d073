package com.ixvoro.iptv.framework.util.netcheck

import f6.ConnCheckResult
import f6.ProbeState

/**
 * Checks the targets one after another and reports the state after every step. A target that
 * resolves to an address already checked is marked as the same as that one and not probed again.
 */
internal class ProbeRunner(
    private val prober: ConnCheckProber,
    private val probes: List<ConnCheckResult>,
    private val listener: (ProbeState) -> Unit,
) {
    suspend fun run(): ProbeState {
        val results = probes.toMutableList()
        var state = ProbeState.fromList(results)
        listener(state)
        for (i in results.indices) {
            state = state.copy(currentTarget = results[i].endpoint.kind, progress = i * 100 / results.size)
            listener(state)
            val earlier = results.take(i)
            val result = prober.probe(
                results[i],
                { address -> earlier.firstOrNull { it.resolvedHost == address && it.targetKind == null }?.endpoint?.kind },
            ) { partial ->
                results[i] = partial
                listener(state.copy(results = results.toList()))
            }
            results[i] = result
            state = state.copy(results = results.toList())
        }
        val done = state.copy(currentTarget = null, progress = 100, finished = true)
        listener(done)
        return done
    }
}
