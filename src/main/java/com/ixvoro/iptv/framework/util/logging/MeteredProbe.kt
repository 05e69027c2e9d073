/*
 * Reports whether the active network is metered.
 */
package com.ixvoro.iptv.framework.util.logging

import android.content.Context
import android.net.ConnectivityManager

private class MeteredProbe(
    private val policy: LogShippingPolicy,
) : (Context) -> Boolean {
    override fun invoke(context: Context): Boolean {
        return try {
            (context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager)
                .isActiveNetworkMetered
        } catch (_: Throwable) {
            // Any failure, such as a missing permission, counts as metered, so callers lean toward
            // saving data.
            true
        }
    }
}
