/*
 * A stateless function object returning ReachabilityCheck.isSubscriptionExpired() on each call.
 */
package com.ixvoro.iptv.framework.util.player.exoPlayer

import n4.ReachabilityCheck

internal object AvccRepairSink2 : () -> Any? {
    override fun invoke(): Any? = ReachabilityCheck.isSubscriptionExpired()
}
