package com.ixvoro.iptv.framework.util.netcheck

import f6.HopEntry

/** Хоп со средним пингом от 150 мс. */
internal object LatencyStartFilter : (HopEntry) -> Boolean {
    /**
     * A missing average counts as 0 ms and never matches, while exactly 150.0 does match.
     */
    override fun invoke(h: HopEntry): Boolean = (h.avgLatency ?: 0.0) >= 150.0
}
