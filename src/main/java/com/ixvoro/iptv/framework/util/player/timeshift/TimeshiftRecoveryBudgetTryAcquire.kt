/*
 * True once at least 120000 ms have passed since last: with now 200000 and last 60000 the gap is
 * 140000, so true.
 */
package com.ixvoro.iptv.framework.util.player.timeshift

internal class TimeshiftRecoveryBudgetTryAcquire(private val now: Long) : (Long) -> Boolean {
    override fun invoke(last: Long): Boolean = now - last >= 120_000L
}
