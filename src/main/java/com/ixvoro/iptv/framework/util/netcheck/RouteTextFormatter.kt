/*
 * Turns one ConnCheckResult into a multi-line route report. It returns a single early message when
 * there is no host or DNS failed. Otherwise it writes an endpoint header followed by either a
 * redirect note or the hop lines and probe result. Hop lines and labels come from
 * ConnCheckFormatter, all wording comes from string resources, and detail lines are indented four
 * spaces.
 */
package com.ixvoro.iptv.framework.util.netcheck

import com.ixvoro.iptv.R
import f6.ConnCheckResult
import kotlin.math.roundToInt

internal class RouteTextFormatter(private val formatter: ConnCheckFormatter) : (ConnCheckResult) -> String {
    override fun invoke(r: ConnCheckResult): String {
        val context = formatter.context
        val endpoint = r.endpoint
        val name = formatter.label(endpoint.kind)
        val host = endpoint.host
        if (host == null) return context.getString(R.string.conncheck_route_no_target, name)
        if (r.dnsFailed) return context.getString(R.string.conncheck_route_dns_failed, name, host)
        val lines = ArrayList<String>()
        val resolvedHost = r.resolvedHost
        // The resolved address is shown only when it differs from the host name.
        if (resolvedHost != null && resolvedHost != host) {
            lines.add(context.getString(R.string.route_endpoint_resolved_fmt, name, host, resolvedHost))
        } else {
            lines.add(context.getString(R.string.route_endpoint_fmt, name, host))
        }
        val targetKind = r.targetKind
        // A redirected endpoint reports only its target and skips hop and probe details.
        if (targetKind != null) {
            lines.add("    " + context.getString(R.string.route_redirect_target, formatter.label(targetKind)))
            return lines.joinToString("\n")
        }
        val hops = r.hops
        val blocked = hops.any { it.flagged }
        val hasHops = r.hasHops
        val probe = r.probe
        if (hasHops) {
            // With showAllHops every hop is listed; otherwise only flagged hops appear, and only
            // when at least one hop is flagged.
            if (r.showAllHops) {
                hops.forEach { lines.add(formatter.hopLine(it)) }
            } else if (blocked) {
                lines.add("    " + context.getString(R.string.route_hops_blocked_note))
                hops.filter { it.flagged }.forEach { lines.add(formatter.hopLine(it)) }
            }
            // The note that only a probe ran, or that the target lies beyond the listed hops, is
            // added only when no hop was flagged.
            if (!blocked && probe != null) {
                lines.add("    " + context.getString(if (hops.isEmpty()) R.string.route_probe_only else R.string.route_target_beyond))
            }
        } else if (probe != null) {
            lines.add("    " + context.getString(R.string.route_traceroute_missing))
        }
        if (probe != null) {
            val sent = probe.sent
            val recv = probe.received
            val avg = probe.averageLatency
            // Loss rounds to whole percent: 10 sent and 7 received gives 30, and received above
            // sent clamps to 0.
            val loss = if (sent <= 0) 0 else ((sent - recv).coerceIn(0, sent) * 100.0 / sent).roundToInt()
            // A TCP probe always reports its port, while a non-TCP result line is left out when
            // any hop was flagged.
            val line = if (probe.method == ProbeMethod.TCP) {
                if (recv > 0) {
                    context.getString(R.string.route_tcp_result, endpoint.port, context.getString(
                        R.string.route_tcp_active_fmt, avg?.roundToInt() ?: 0), loss)
                } else context.getString(R.string.route_tcp_failed, endpoint.port)
            } else if (!blocked) {
                context.getString(R.string.route_no_reply_fmt, avg?.roundToInt() ?: 0, loss)
            } else null
            if (line != null) lines.add("    $line")
            val hop = r.hopCount
            // Without a hop count, hopCountGap picks the reason text, and a null gap means
            // unknown.
            val count = if (hop != null) when (r.hopCountMethod) {
                HopCountMethod.REPLY_TTL -> context.getString(R.string.conncheck_route_hops_estimate, hop)
                HopCountMethod.TCP_TTL -> context.getString(R.string.conncheck_route_hops_estimate_tcp, hop)
                else -> hop.toString()
            } else when (r.hopCountGap) {
                HopCountGap.NO_PING -> context.getString(R.string.route_hops_no_ping)
                HopCountGap.NO_ECHO -> context.getString(R.string.route_hops_no_echo)
                HopCountGap.TCP_TTL_OLD_ANDROID -> context.getString(R.string.route_hops_tcp_ttl_old_android)
                HopCountGap.TCP_TTL_UNSUPPORTED -> context.getString(R.string.route_hops_tcp_ttl_unsupported)
                HopCountGap.TCP_TTL_NOT_FOUND -> context.getString(R.string.route_hops_tcp_ttl_not_found)
                null -> context.getString(R.string.route_hops_unknown)
            }
            lines.add("    " + context.getString(R.string.route_hops_summary, count))
        }
        return lines.joinToString("\n")
    }
}
