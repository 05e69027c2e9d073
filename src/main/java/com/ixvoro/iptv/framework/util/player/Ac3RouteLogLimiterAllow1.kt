/*
 * Merge function for one key's last-logged time: it returns the time to store for that key and
 * sets allowed when a log may pass.
 */
package com.ixvoro.iptv.framework.util.player

import kotlin.jvm.internal.Ref

private class Ac3RouteLogLimiterAllow1(
    private val now: Long,
    private val limiter: Ac3RouteLogLimiter,
    private val allowed: Ref.BooleanRef,
) : (String, Long?) -> Long? {

    override fun invoke(key: String, last: Long?): Long? {
        // A missing entry always passes; e.g. with minIntervalMs 1000 and last 1000, now 2000
        // passes and now 1999 keeps last.
        if (last == null || (now - last) >= limiter.minIntervalMs) {
            allowed.element = true
            return now
        }
        return last
    }
}
