/*
 * Handles a boolean result: true restarts the gate for the same video and callback with forceOpen
 * set, while false does nothing.
 */
package com.ixvoro.iptv.presentation.mobile.legacy

import com.ixvoro.iptv.framework.domain.model.dto.alterex.AlterexShowDTO_Num1
import kotlin.jvm.internal.Lambda

internal class AdultGatePasswordRetry(
    private val gate: AdultGate,
    private val video: AlterexShowDTO_Num1,
    private val callback: (Boolean) -> Unit,
) : Lambda<Unit>(1), (Boolean) -> Unit {
    override fun invoke(value: Boolean) {
        if (value) {
            gate.start(video, callback, forceOpen = true)
        }
    }
}
