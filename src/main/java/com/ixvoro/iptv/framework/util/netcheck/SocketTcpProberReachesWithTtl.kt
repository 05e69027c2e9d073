package com.ixvoro.iptv.framework.util.netcheck

import android.system.ErrnoException
import android.system.Os
import android.system.OsConstants
import netprobe.SocketOps
import java.io.FileDescriptor
import java.net.Inet6Address
import java.net.InetAddress
import java.util.concurrent.CancellationException

/**
 * Issues a TCP connect toward ([host], [port]) with the given IP [ttl] and reports whether the
 * destination replied. A reply (`ECONNREFUSED`, a completed connect, or socket-writable) counts as
 * reached; any other error counts as not reached. Returns `null` if the socket could not be set up.
 */
internal class SocketTcpProberReachesWithTtl(
    private val probe: SocketOps,
    private val host: String,
    private val port: Int,
    private val ttl: Int,
) : () -> Any? {
    private val timeoutMs = 1_500

    override fun invoke(): Any? {
        var socketFd: FileDescriptor? = null
        var configured = false
        return try {
            val addr = InetAddress.getByName(host)
            val v6 = addr is Inet6Address
            val family = if (v6) OsConstants.AF_INET6 else OsConstants.AF_INET
            socketFd = Os.socket(family, OsConstants.SOCK_STREAM or OsConstants.SOCK_NONBLOCK, 0)
            probe.setTtl(socketFd, v6, ttl)
            // Set only after the socket exists and the TTL is applied. A later failure then reads
            // as not reached (false) rather than setup failure (null).
            configured = true
            try {
                Os.connect(socketFd, addr, port)
                true
            } catch (e: ErrnoException) {
                when (e.errno) {
                    // A refusal means the packet got to the destination within ttl hops.
                    OsConstants.ECONNREFUSED -> true
                    // The result is whatever awaitWritable returns after waiting up to timeoutMs
                    // (1.5 s).
                    OsConstants.EINPROGRESS -> probe.awaitWritable(socketFd, timeoutMs)
                    else -> false
                }
            }
        } catch (e: InterruptedException) {
            // Rethrown so that interruption is not turned into a false or null result.
            throw e
        } catch (e: CancellationException) {
            throw e
        } catch (e: Throwable) {
            if (configured) false else null
        } finally {
            // The descriptor is closed on every path, including the rethrown ones.
            socketFd?.let { probe.close(it) }
        }
    }
}
