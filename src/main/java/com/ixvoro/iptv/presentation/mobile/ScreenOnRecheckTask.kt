package com.ixvoro.iptv.presentation.mobile

import kotlin.jvm.internal.Lambda

/**
 * Holds the generation that was current when this recheck was scheduled.
 */
internal class ScreenOnRecheckTask(
    private val generation: Int,
) : Lambda<Unit>(0), () -> Unit {
    override fun invoke() {
        // Skip rechecks scheduled before a newer one
        if (generation == ScreenOnController.currentGeneration) ScreenOnController.recheck()
    }
}
