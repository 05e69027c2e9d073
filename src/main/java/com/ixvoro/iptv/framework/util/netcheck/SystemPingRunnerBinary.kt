package com.ixvoro.iptv.framework.util.netcheck

import java.io.File

/** Resolve the `ping` binary: the injected path wins, then the first existing [SystemPingRunner.candidates]
 * entry, else the bare `"ping"` fallback. */
internal fun resolvePingBinary(configured: String?): String =
    configured
        ?: SystemPingRunner.candidates.firstOrNull { path ->
            try { File(path).exists() } catch (_: Throwable) { false }
        } ?: "ping"
