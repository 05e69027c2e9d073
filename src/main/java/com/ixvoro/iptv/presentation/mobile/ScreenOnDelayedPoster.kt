/*
 * Runs the given task on ScreenOnController's handler after a delay in milliseconds, wrapped in a
 * new Runnable.
 */
package com.ixvoro.iptv.presentation.mobile

import kotlin.jvm.internal.Lambda

internal object ScreenOnDelayedPoster : Lambda<Unit>(2), (Long, () -> Unit) -> Unit {
    override fun invoke(delay: Long, task: () -> Unit) {
        ScreenOnController.handler.postDelayed({ task() }, delay)
    }
}
