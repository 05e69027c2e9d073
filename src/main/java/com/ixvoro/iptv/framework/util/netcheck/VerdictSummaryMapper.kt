/*
 * Builds a compact, fixed-language diagnostic string: a target label, '=', the verdict kind name,
 * then loss only for LOSS, latency, zone and a tcp marker when present.
 */
package com.ixvoro.iptv.framework.util.netcheck

import f6.ConnCheckResult

/** Строка диагностики вердикта без привязки к языку интерфейса. */
internal object VerdictSummaryMapper : (ConnCheckResult) -> String {
    override fun invoke(r: ConnCheckResult): String {
        val v = ConnCheckVerdicts.verdictOf(r)
        return buildString {
            append(
                when (r.endpoint.kind) {
                    ConnCheckTargetKind.CHANNELS -> "каналы"
                    ConnCheckTargetKind.STREAMS -> "потоки"
                    ConnCheckTargetKind.INTERNET -> "эталон"
                }
            )
            append('=')
            append(v.kind.name)
            if (v.kind == VerdictKind.LOSS) {
                append(' ')
                append(v.loss)
                append('%')
            }
            // toInt truncates, so 85.9 gives 85мс; a LOSS verdict with loss 12 for channels over
            // TCP and no zone yields каналы=LOSS 12% 85мс tcp.
            v.latency?.toInt()?.let {
                append(' ')
                append(it)
                append("мс")
            }
            if (v.zone != null) {
                append(' ')
                append(v.zone!!.name)
            }
            if (r.probe?.method == ProbeMethod.TCP) append(" tcp")
        }
    }
}
