/*
 * Predicate over global key events that answers true for each one, whichever kind it is.
 */
package com.ixvoro.iptv.presentation.newui.settings

import event.GlobalKeyEvent
import event.GlobalKeyEventBack
import event.GlobalKeyEventPress
import event.GlobalKeyEventRelease
import kotlin.jvm.internal.Lambda

internal object GlobalKeyClaimHandler : Lambda<Boolean>(1), (GlobalKeyEvent) -> Boolean {
    override fun invoke(event: GlobalKeyEvent): Boolean {
        return when (event) {
            // Back and release match by equality, press by type.
            GlobalKeyEventBack -> true
            is GlobalKeyEventPress -> true
            GlobalKeyEventRelease -> true
            else -> true
        }
    }
}
