package com.ixvoro.iptv.framework.util.netcheck

import f6.NetInfo
import java.net.NetworkInterface
import java.util.Collections

/**
 * Есть ли у устройства хоть один поднятый не-loopback интерфейс с адресом,
 * который не является loopback, link-local или wildcard.
 * Если проверить не удалось, сеть считается доступной.
 */
internal class NetworkAvailabilityCheck(private val receiver: NetInfo) : () -> Boolean {
    /**
     * A null interface list or any exception counts as available, so an unreadable state is never
     * reported as offline.
     */
    override fun invoke(): Boolean {
        return try {
            val interfaces = NetworkInterface.getNetworkInterfaces() ?: return true
            // If isUp throws, the interface is treated as up. Loopback interfaces and those with
            // only loopback, link-local or wildcard addresses do not count.
            Collections.list(interfaces).any { iface ->
                (try { iface.isUp } catch (e: Exception) { true }) &&
                    !iface.isLoopback &&
                    Collections.list(iface.inetAddresses).any { addr ->
                        !addr.isLoopbackAddress && !addr.isLinkLocalAddress && !addr.isAnyLocalAddress
                    }
            }
        } catch (e: Exception) {
            true
        }
    }
}
