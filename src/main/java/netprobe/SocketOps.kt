package netprobe

import android.system.ErrnoException
import android.system.Os
import android.system.OsConstants
import android.system.StructPollfd
import java.io.FileDescriptor

/** The raw socket calls the TCP hop search makes, one place so they can be swapped. */
open class SocketOps {
    /** Makes the socket non-blocking and sets the TTL (IPv4) or hop limit (IPv6) of its packets. */
    open fun setTtl(fd: FileDescriptor, v6: Boolean, ttl: Int) {
        Os.fcntlInt(fd, OsConstants.F_SETFL, OsConstants.O_NONBLOCK)
        if (v6) {
            Os.setsockoptInt(fd, OsConstants.IPPROTO_IPV6, OsConstants.IPV6_UNICAST_HOPS, ttl)
        } else {
            Os.setsockoptInt(fd, OsConstants.IPPROTO_IP, OsConstants.IP_TTL, ttl)
        }
    }

    /**
     * Waits up to [timeoutMs] for a pending connect to end; true when the destination answered (it
     * connected or refused), false on a timeout or any other error.
     */
    open fun awaitWritable(fd: FileDescriptor, timeoutMs: Int): Boolean {
        val pfd = StructPollfd()
        pfd.fd = fd
        pfd.events = OsConstants.POLLOUT.toShort()
        val ready = Os.poll(arrayOf(pfd), timeoutMs)
        if (ready <= 0) return false
        val error = Os.getsockoptInt(fd, OsConstants.SOL_SOCKET, OsConstants.SO_ERROR)
        return error == 0 || error == OsConstants.ECONNREFUSED
    }

    open fun close(fd: FileDescriptor) {
        try {
            Os.close(fd)
        } catch (_: ErrnoException) {
        }
    }
}
