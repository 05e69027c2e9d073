package com.ixvoro.iptv.framework.util.netcheck

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.withContext

/**
 * [HostResolver] backed by [java.net.InetAddress.getAllByName]. The blocking DNS lookup runs on
 * the [Dispatchers.IO] dispatcher and yields an address for the host (IPv4 preferred), or `null`
 * if the host cannot be looked up.
 */
object SystemHostResolver : HostResolver {
    override suspend fun resolve(host: String): String? {
        // Lookup failures come back as null, not as an exception.
        val lookup = CoroutineScope(Dispatchers.IO).async { lookupHostAddress(host) }
        // Suspends the caller until the blocking lookup returns.
        val first = withContext(Dispatchers.IO) {
            lookup.await()
        }
        return first
    }
}
