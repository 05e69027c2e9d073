package com.ixvoro.iptv.presentation.newui.tv

/** Системные часы этого процесса. */
internal object SystemClock : kotlin.jvm.functions.Function0<kotlin.Long> {
    /**
     * Wall-clock milliseconds since the epoch; the value jumps when the device time is changed.
     */
    override fun invoke() = System.currentTimeMillis()
}
