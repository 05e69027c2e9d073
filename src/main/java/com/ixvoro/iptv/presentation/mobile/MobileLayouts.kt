package com.ixvoro.iptv.presentation.mobile

import androidx.annotation.LayoutRes
import com.ixvoro.iptv.framework.util.device.DeviceInfo
import logging.AppLogger

/**
 * Swaps a layout for its touch variant on a phone or tablet: the variant of `x` is the layout
 * named `m_x`. Without a variant, or on a TV, the layout itself is used.
 */
object MobileLayouts {
    @JvmStatic
    @LayoutRes
    fun resolve(@LayoutRes layout: Int): Int {
        if (!DeviceInfo.isMobile()) return layout
        val resources = AppLogger.appContext?.resources ?: return layout
        return runCatching {
            val variant = resources.getIdentifier(
                "m_" + resources.getResourceEntryName(layout),
                "layout",
                resources.getResourcePackageName(layout),
            )
            if (variant != 0) variant else layout
        }.getOrDefault(layout)
    }

    @JvmStatic
    @LayoutRes
    fun resolveLayout(@LayoutRes layout: Int): Int = resolve(layout)
}
