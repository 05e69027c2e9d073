package com.ixvoro.iptv.framework.util.netcheck

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import netprobe.SocketOps

/**
 * Finds the number of hops to a host where ping cannot tell it: the smallest IP TTL with which a
 * TCP connect still reaches the host, by binary search over 1..[maxTtl].
 */
class TcpHopSearch(private val ops: SocketOps = SocketOps(), private val maxTtl: Int = 30) {

    /** Outcome of a search: the hop count, or why there is none. */
    sealed class Result {
        data class Found(val ttl: Int) : Result()
        object Unsupported : Result()
        object NotFound : Result()
    }

    suspend fun minimalTtl(host: String, port: Int): Result = withContext(Dispatchers.IO) {
        // The full TTL must reach the host at all, or there is nothing to narrow down.
        when (SocketTcpProberReachesWithTtl(ops, host, port, maxTtl).invoke() as Boolean?) {
            null -> return@withContext Result.Unsupported
            false -> return@withContext Result.NotFound
            true -> Unit
        }
        var low = 1
        var high = maxTtl
        while (low < high) {
            val mid = (low + high) / 2
            val reached = SocketTcpProberReachesWithTtl(ops, host, port, mid).invoke() as Boolean?
                ?: return@withContext Result.Unsupported
            if (reached) high = mid else low = mid + 1
        }
        Result.Found(low)
    }
}
