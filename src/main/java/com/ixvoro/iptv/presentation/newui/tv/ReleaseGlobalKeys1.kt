/*
 * Global key handler that answers true for every event.
 */
package com.ixvoro.iptv.presentation.newui.tv

import keys.GlobalKeyEvent

internal object ReleaseGlobalKeys1 : (GlobalKeyEvent) -> Boolean {
    override fun invoke(p1: GlobalKeyEvent): Boolean = true
}
