package com.ixvoro.iptv.framework.util.netcheck

import netprobe.SocketOps
import java.io.IOException
import java.net.ConnectException
import java.net.InetAddress
import java.net.InetSocketAddress
import java.nio.channels.SocketChannel

/**
 * Opens a socket to ([host], [port]) within [timeoutMs], measuring the connect latency.
 * A refused connection still counts as a reply and is timed as well.
 */
internal class SocketTcpProberConnect(
    private val host: String,
    private val port: Int,
    private val probe: SocketOps,
) : () -> Any? {
    private val timeoutMs = 3_000

    override fun invoke(): Any? {
        // Timing starts before the name lookup, so DNS time is part of the latency.
        val start = System.nanoTime()
        var channel: SocketChannel? = null
        var latencyMs: Double? = null
        try {
            channel = SocketChannel.open()
            val sock = channel.socket()
            val addr = InetAddress.getByName(host)
            // Waits up to timeoutMs (3 s). A timeout raises an IOException and yields null.
            sock.connect(InetSocketAddress(addr, port), timeoutMs)
            latencyMs = (System.nanoTime() - start) / 1_000_000.0
        } catch (e: ConnectException) {
            // Only a refused connect counts as a reply, because the host itself answered. Other
            // connect errors leave the latency null.
            if (e.message?.contains("refused", true) == true) {
                latencyMs = (System.nanoTime() - start) / 1_000_000.0
            }
        } catch (_: IOException) {
            // unreachable host or port closed
        }
        finally {
            try {
                channel?.close()
            } catch (_: IOException) {
                // close error
            }
        }
        // Null means no reply. Otherwise milliseconds, for example 12_500_000 ns gives 12.5.
        return latencyMs
    }
}
