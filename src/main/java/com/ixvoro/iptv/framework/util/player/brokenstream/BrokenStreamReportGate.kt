package com.ixvoro.iptv.framework.util.player.brokenstream

/** Clocks of the broken-stream checks: milliseconds since boot unless a test sets another. */
object BrokenStreamReportGate {
    @JvmField
    val DEFAULT_NOW_MS: () -> Long = DefaultNowMs
}
