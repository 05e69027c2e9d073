/*
 * Predicate over global key events that returns true for any event.
 */
package com.ixvoro.iptv.presentation.newui.settings

import event.GlobalKeyEvent
import kotlin.jvm.internal.Lambda

internal object GlobalKeyReleaseHandler : Lambda<Boolean>(1), (GlobalKeyEvent) -> Boolean {
    override fun invoke(it: GlobalKeyEvent): Boolean {
        return true
    }
}
