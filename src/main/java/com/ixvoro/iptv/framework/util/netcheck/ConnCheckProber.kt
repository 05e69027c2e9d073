package com.ixvoro.iptv.framework.util.netcheck

import android.os.Build
import f6.ConnCheckResult
import f6.ProbeSummary
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import netprobe.SocketOps

/**
 * Checks one target: name lookup, then ping (or TCP connects where ping cannot run), then the hop
 * count from the reply TTL or, failing that, from the TCP hop search.
 */
class ConnCheckProber(
    private val resolver: HostResolver,
    private val ping: PingRunner,
    private val ops: SocketOps,
) {
    /**
     * [sameAs] names an earlier target already checked at the resolved address; such a target is
     * not probed again.
     */
    suspend fun probe(
        target: ConnCheckResult,
        sameAs: (String) -> ConnCheckTargetKind? = { null },
        onStage: (ConnCheckResult) -> Unit,
    ): ConnCheckResult {
        val host = target.endpoint.host ?: return target.copy(done = true)
        var r = target.copy(stage = ConnCheckStage.RESOLVING)
        onStage(r)
        val address = resolver.resolve(host) ?: return r.copy(dnsFailed = true, stage = null, done = true)
        sameAs(address)?.let { return r.copy(resolvedHost = address, targetKind = it, stage = null, done = true) }
        r = r.copy(resolvedHost = address, stage = ConnCheckStage.MEASURING)
        onStage(r)

        val output = ping.run(listOf("-c", PING_COUNT.toString(), "-W", "2", address), PING_TIMEOUT_MS)
        val reply = output?.let { parsePing(it) }
        var gap: HopCountGap? = null
        if (reply != null && reply.received > 0) {
            r = r.copy(probe = ProbeSummary(ProbeMethod.PING, PING_COUNT, reply.received, reply.averageMs))
            val ttl = reply.ttl
            if (ttl != null) {
                return r.copy(hopCount = hopsFromTtl(ttl), hopCountMethod = HopCountMethod.REPLY_TTL, stage = null, done = true)
            }
        } else {
            gap = if (output == null) HopCountGap.NO_PING else HopCountGap.NO_ECHO
            // No echo: TCP connects to the target's port measure it instead.
            r = r.copy(stage = ConnCheckStage.TCP)
            onStage(r)
            val latencies = withContext(Dispatchers.IO) {
                (1..TCP_COUNT).map { SocketTcpProberConnect(address, target.endpoint.port, ops).invoke() as Double? }
            }
            val ok = latencies.filterNotNull()
            r = r.copy(probe = ProbeSummary(ProbeMethod.TCP, TCP_COUNT, ok.size, ok.takeIf { it.isNotEmpty() }?.average()))
        }

        r = r.copy(stage = ConnCheckStage.TCP_HOPS)
        onStage(r)
        if (Build.VERSION.SDK_INT < 26) {
            return r.copy(hopCountGap = HopCountGap.TCP_TTL_OLD_ANDROID, stage = null, done = true)
        }
        return when (val found = TcpHopSearch(ops).minimalTtl(address, target.endpoint.port)) {
            is TcpHopSearch.Result.Found -> r.copy(hopCount = found.ttl, hopCountMethod = HopCountMethod.TCP_TTL, stage = null, done = true)
            TcpHopSearch.Result.Unsupported -> r.copy(hopCountGap = gap ?: HopCountGap.TCP_TTL_UNSUPPORTED, stage = null, done = true)
            TcpHopSearch.Result.NotFound -> r.copy(hopCountGap = HopCountGap.TCP_TTL_NOT_FOUND, stage = null, done = true)
        }
    }

    /** Replies counted in a ping output, their average time and the TTL of the first one. */
    data class PingReply(val received: Int, val averageMs: Double?, val ttl: Int?)

    companion object {
        const val PING_COUNT = 4
        const val TCP_COUNT = 3
        const val PING_TIMEOUT_MS = 10_000L

        private val TIME = Regex("time[=<]([0-9.]+)\\s*ms")
        private val TTL = Regex("ttl=([0-9]+)", RegexOption.IGNORE_CASE)

        fun system(): ConnCheckProber = ConnCheckProber(SystemHostResolver, SystemPingRunner(), SocketOps())

        fun parsePing(output: String): PingReply {
            val replies = output.lines().filter { it.contains("bytes from") }
            val times = replies.mapNotNull { TIME.find(it)?.groupValues?.get(1)?.toDoubleOrNull() }
            val ttl = replies.firstNotNullOfOrNull { TTL.find(it)?.groupValues?.get(1)?.toIntOrNull() }
            return PingReply(replies.size, times.takeIf { it.isNotEmpty() }?.average(), ttl)
        }

        /** Hosts start packets at TTL 64, 128 or 255; the hops are what the reply lost on the way. */
        fun hopsFromTtl(ttl: Int): Int {
            val initial = listOf(64, 128, 255).first { it >= ttl.coerceAtMost(255) }
            return initial - ttl + 1
        }
    }
}
