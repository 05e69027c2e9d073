/*
 * Clock source that returns the current wall-clock time in epoch milliseconds.
 */
package com.ixvoro.iptv.framework.util.player

private object StreamErrorReportLimiter1 : () -> Long {

    override fun invoke(): Long = System.currentTimeMillis()
}
