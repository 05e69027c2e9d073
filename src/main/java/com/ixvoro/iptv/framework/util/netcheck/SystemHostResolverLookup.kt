package com.ixvoro.iptv.framework.util.netcheck

import java.net.Inet4Address
import java.net.InetAddress

/** Resolve a host name to a textual address: the first IPv4 entry, else the first entry of any kind. */
internal fun lookupHostAddress(host: String): String? {
    // Unknown hosts and other exceptions give null.
    return try {
        val all = InetAddress.getAllByName(host)
        val v4 = all.firstOrNull { it is Inet4Address } ?: all.firstOrNull()   // first IPv4, then first entry
        v4?.hostAddress
    } catch (_: Exception) { null }
}
