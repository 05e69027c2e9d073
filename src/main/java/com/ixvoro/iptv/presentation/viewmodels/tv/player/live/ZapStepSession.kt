package com.ixvoro.iptv.presentation.viewmodels.tv.player.live

import callbacks.ExitCallback
import kotlin.jvm.internal.Ref

/**
 * Runs [supplier] at most once: the first call stores its Boolean result,
 * later calls return the stored value.
 */
internal class ZapStepSession(
    private val evaluated: Ref.BooleanRef,
    private val result: Ref.BooleanRef,
    private val supplier: ExitCallback,
) : ExitCallback {
    override fun invoke(): Any? {
        // evaluated is set only after the result is stored, so a supplier that throws leaves it
        // unset and the next call retries.
        if (!evaluated.element) {
            result.element = supplier.invoke() as Boolean
            evaluated.element = true
        }
        return result.element
    }
}
