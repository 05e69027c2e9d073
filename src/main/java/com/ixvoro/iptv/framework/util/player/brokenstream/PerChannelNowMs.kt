package com.ixvoro.iptv.framework.util.player.brokenstream

// Per-channel clock; reads the gate's default clock.
internal object PerChannelNowMs : () -> Long {
    /**
     * Delegates on every call instead of keeping a value.
     */
    override fun invoke(): Long = BrokenStreamReportGate.DEFAULT_NOW_MS()
}
