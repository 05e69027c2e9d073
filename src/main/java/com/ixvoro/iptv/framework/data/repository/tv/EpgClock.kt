/*
 * Returns a boxed Long. Integer division truncates, so 2,999,999 ns reads as 2 ms.
 */
package com.ixvoro.iptv.framework.data.repository.tv

import kotlin.jvm.internal.Lambda

// Monotonic clock in milliseconds.

internal object EpgClock : Lambda<Any?>(0), Function0<Any?> {
    override fun invoke(): Any = System.nanoTime() / 1_000_000L
}
