/*
 * Returns a monotonic millisecond count; integer division truncates, so 2,500,000 ns gives 2.
 */
package com.ixvoro.iptv.framework.data.local_data.channels_data

import kotlin.jvm.internal.Lambda

private object OrderedChannelsHydratorClockLambda : Lambda<Long>(0), () -> Long {

    override operator fun invoke(): Long = System.nanoTime() / 1_000_000L
}
