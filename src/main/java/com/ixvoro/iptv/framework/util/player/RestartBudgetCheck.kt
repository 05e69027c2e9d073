package com.ixvoro.iptv.framework.util.player

/**
 * True once at least 10 minutes have passed between the given time and [baseTimeMs].
 */
internal class RestartBudgetCheck(private val baseTimeMs: Long) : (Long) -> Boolean {
    /**
     * Example: base 700000 and it 100000 differ by 600000, so true.
     */
    override fun invoke(it: Long): Boolean = baseTimeMs - it >= 600000L
}
