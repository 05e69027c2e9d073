/*
 * Turns a ProbeState into the connection check dialog's texts: title, action button label, a
 * summary and a per-target route detail. The summary shows idle, offline, preparing or running
 * text until the run finishes. After that it shows one line per result, judged by
 * ConnCheckVerdicts, and verdictText adds the loss or the rounded latency. The detail hands each
 * result to RouteTextFormatter, and every text comes from the context's string resources.
 */
package com.ixvoro.iptv.framework.util.netcheck

import android.content.Context
import com.ixvoro.iptv.R
import f6.HopEntry
import f6.ProbeState
import kotlin.math.roundToInt

/** The texts of the connection check dialog, built from a [ProbeState]. */
class ConnCheckFormatter(val context: Context) {

    fun label(kind: ConnCheckTargetKind): String = context.getString(
        when (kind) {
            ConnCheckTargetKind.CHANNELS -> R.string.conncheck_target_channels
            ConnCheckTargetKind.STREAMS -> R.string.conncheck_target_streams
            ConnCheckTargetKind.INTERNET -> R.string.conncheck_target_internet
        },
    )

    /**
     * Hop lines sit indented under their target; an unanswered hop shows "*" and a missing latency
     * 0, so 12.6 ms prints as 13.
     */
    fun hopLine(hop: HopEntry): String =
        "        " + context.getString(R.string.conncheck_hop_line, hop.ttl, hop.host ?: "*", hop.avgLatency?.roundToInt() ?: 0)

    fun title(state: ProbeState): String = context.getString(
        when {
            !state.started -> R.string.conncheck_title_idle
            !state.finished -> R.string.conncheck_title_running
            else -> R.string.conncheck_title_done
        },
    )

    /** The verdict line of every target, or what is being checked right now. */
    fun summary(state: ProbeState): String {
        if (!state.started) return context.getString(R.string.conncheck_summary_idle)
        // Offline is tested before finished, so an offline run never lists per-target lines.
        if (state.offline) return context.getString(R.string.conncheck_summary_offline)
        if (!state.finished) {
            // Right after start sets the pending state there is no current target yet, so the text
            // says preparing until the runner names one.
            val current = state.currentTarget ?: return context.getString(R.string.conncheck_summary_preparing)
            return context.getString(R.string.conncheck_summary_running, label(current), state.progress)
        }
        // A result whose targetKind points at an earlier target takes that target's verdict but
        // keeps its own label.
        return state.results.joinToString("\n") { r ->
            // A target at the same address as an earlier one shares that one's verdict.
            val checked = r.targetKind?.let { kind -> state.results.firstOrNull { it.endpoint.kind == kind } } ?: r
            val v = ConnCheckVerdicts.verdictOf(checked)
            context.getString(R.string.conncheck_summary_line, label(r.endpoint.kind), verdictText(v))
        }
    }

    /** The route of every target checked so far. */
    fun detail(state: ProbeState): String = state.results.joinToString("\n\n") { RouteTextFormatter(this).invoke(it) }

    fun actionLabel(state: ProbeState): String = context.getString(
        when {
            // Stop while a run is going, again after one, start before any.
            state.started && !state.finished -> R.string.conncheck_action_stop
            state.started -> R.string.conncheck_action_again
            else -> R.string.conncheck_action_start
        },
    )

    private fun verdictText(v: ConnCheckVerdicts.Verdict): String = when (v.kind) {
        VerdictKind.OK -> context.getString(R.string.conncheck_verdict_ok, v.latency?.roundToInt() ?: 0)
        VerdictKind.LOSS -> context.getString(R.string.conncheck_verdict_loss, v.loss)
        VerdictKind.HIGH_LATENCY -> context.getString(R.string.conncheck_verdict_high_latency, v.latency?.roundToInt() ?: 0)
        VerdictKind.UNREACHABLE -> context.getString(R.string.conncheck_verdict_unreachable)
        VerdictKind.DNS_FAILED -> context.getString(R.string.conncheck_verdict_dns_failed)
        VerdictKind.NO_TARGET -> context.getString(R.string.conncheck_verdict_no_target)
        VerdictKind.NOT_FINISHED -> context.getString(R.string.conncheck_verdict_not_finished)
    }
}
