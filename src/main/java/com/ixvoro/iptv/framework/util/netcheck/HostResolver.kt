package com.ixvoro.iptv.framework.util.netcheck

/** Looks a host name up; null when it cannot be resolved. */
interface HostResolver {
    suspend fun resolve(host: String): String?
}
