/*
 * Flags a hop whose packet loss, rounded to whole percent, is 10 or more; hops with nothing sent
 * never match.
 */
package com.ixvoro.iptv.framework.util.netcheck

import f6.HopEntry
import kotlin.math.roundToInt

/** Хоп с потерями от 10%. */
internal object LossStartFilter : (HopEntry) -> Boolean {
    override fun invoke(h: HopEntry): Boolean {
        val loss = if (h.sent > 0) ((h.sent - h.received).coerceIn(0, h.sent) * 100.0 / h.sent).roundToInt() else null
        return (loss ?: 0) >= 10
    }
}
