package com.ixvoro.iptv.framework.util.netcheck

import java.io.IOException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.withContext
import kotlinx.coroutines.withTimeoutOrNull

/**
 * Runs the OS `ping` binary and returns its raw output (stderr is merged into the combined
 * stream), or `null` if it could not be started. Resolves `ping` from [candidates] unless an
 * explicit [injectedBinary] is given. On timeout the process is killed and the output read so far
 * is returned. The process is torn down if the coroutine is cancelled.
 */
class SystemPingRunner(private val injectedBinary: String? = null) : PingRunner {
    /**
     * Resolved once, on first use, so later changes to candidates do not affect this instance.
     */
    private val binary: String by lazy { resolvePingBinary(injectedBinary) }

    override suspend fun run(command: List<String>, timeoutMs: Long): String? = withContext(Dispatchers.IO) {
        val process = try {
            ProcessBuilder(listOf(binary) + command).redirectErrorStream(true).start().also { started ->
                try {
                    // Closing stdin gives the process end of input at once, so it cannot wait on
                    // input.
                    started.outputStream.close()
                } catch (_: IOException) {         // ignore
                }
            }
        } catch (_: IOException) {
            // A binary that cannot be started yields null instead of an exception.
            null
        } catch (_: SecurityException) {
            null
        }
        if (process == null) return@withContext null
        try {
            coroutineScope {
                try {
                    val output = async { readProcessOutput(process) }
                    // On timeout this is null while the reader keeps running.
                    val finished = withTimeoutOrNull(timeoutMs) {
                        awaitPingOutput(output)
                    }
                    if (finished != null) {
                        finished
                    } else {
                        // timed out: killing the process ends the read with what was collected
                        process.destroy()
                        // Returns the text read before the killed process's stream ended.
                        output.await()
                    }
                } finally {
                    // Runs on success, timeout and cancellation alike. Destroying an already
                    // exited process takes no action.
                    process.destroy()
                }
            }
        } finally {
            process.destroy()
        }
    }

    companion object {
        /** Candidate absolute `ping` locations, tried in order when no [injectedBinary] is set. */
        internal var candidates: List<String> = listOf("/system/bin/ping", "/system/xbin/ping", "ping")
    }
}
