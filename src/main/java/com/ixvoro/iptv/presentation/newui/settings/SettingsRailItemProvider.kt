/*
 * Zero-argument function that asks the fragment's rail for the view of its SETTINGS item and
 * returns it untyped.
 */
package com.ixvoro.iptv.presentation.newui.settings

import com.ixvoro.iptv.framework.data.enums.StartupMenuItemType
import kotlin.jvm.internal.Lambda

internal class SettingsRailItemProvider(private val fragment: NewUiSettingsFragment) : Lambda<Any?>(0), () -> Any? {
    override fun invoke(): Any? {
        return fragment.rail.getViewFor(StartupMenuItemType.SETTINGS)
    }
}
