/*
 * Maps a scale to how far its percent lies from a given target, so with target 95 both P90 and
 * P100 give 5.
 */
package com.ixvoro.iptv.presentation.newui

import callbacks.VisibilityCallback
import kotlin.jvm.internal.Lambda

internal class NewUiInterfaceScalePercentDistance(
    private val targetPercent: Int,
) : Lambda(1), VisibilityCallback {
    override fun invoke(p1: Any?): Any {
        val it = p1 as NewUiInterfaceScale
        return kotlin.math.abs(it.percent - targetPercent)
    }
}
