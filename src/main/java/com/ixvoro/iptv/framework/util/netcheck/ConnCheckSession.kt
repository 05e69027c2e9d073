package com.ixvoro.iptv.framework.util.netcheck

import com.ixvoro.iptv.framework.util.network.BackendOverride
import f6.ConnCheckEndpoint
import f6.ConnCheckResult
import f6.NetInfo
import f6.ProbeState
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch
import java.net.URI

/**
 * One connection check screen's runs. Each [start] begins a new run; only the latest run
 * ([currentIndex]) may change [state].
 */
class ConnCheckSession(
    val scope: CoroutineScope,
    val prober: ConnCheckProber,
    private val targets: List<Pair<ConnCheckTargetKind, String>> = DEFAULT_TARGETS,
) {
    private val _state = MutableStateFlow(ProbeState())
    val state: StateFlow<ProbeState> = _state.asStateFlow()

    @Volatile
    var currentIndex: Int = 0
        private set

    fun onState(state: ProbeState) {
        _state.value = state
    }

    fun probeAvailable(): Boolean = NetInfo.isAvailable()

    /** The targets with their hosts and ports, read from the coded URLs through BackendOverride. */
    fun resolveTargets(): List<ConnCheckResult> = targets.map { (kind, coded) ->
        val uri = try { URI(BackendOverride.url(coded)) } catch (e: Exception) { null }
        val port = when {
            uri == null -> -1
            uri.port > 0 -> uri.port
            uri.scheme == "http" -> 80
            else -> 443
        }
        ConnCheckResult(ConnCheckEndpoint(kind, uri?.host, port))
    }

    /** Starts a new run; a run still going on keeps running but no longer reports. */
    fun start(): Job {
        val index = ++currentIndex
        _state.value = PENDING_STATE
        return scope.launch { ConnCheckSessionStart(this@ConnCheckSession, index).run() }
    }

    companion object {
        @JvmField
        val PENDING_STATE = ProbeState(started = true)

        /** The channel-list backend, the stream host and a reference host outside the service. */
        val DEFAULT_TARGETS: List<Pair<ConnCheckTargetKind, String>> = listOf(
            ConnCheckTargetKind.CHANNELS to "https://m3u.iptv-backend.example/",
            ConnCheckTargetKind.STREAMS to "https://stream.tvhost.example/",
            ConnCheckTargetKind.INTERNET to "https://mirror-one.example/",
        )
    }
}
