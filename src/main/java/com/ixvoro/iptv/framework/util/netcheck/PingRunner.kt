package com.ixvoro.iptv.framework.util.netcheck

/** Runs the ping tool with [command] arguments; its output, or null when it could not run. */
interface PingRunner {
    suspend fun run(command: List<String>, timeoutMs: Long): String?
}
