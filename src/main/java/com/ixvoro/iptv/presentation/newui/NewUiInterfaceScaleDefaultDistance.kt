/*
 * Maps a scale to its distance from 100 percent, so P80 gives 20 and P115 gives 15.
 */
package com.ixvoro.iptv.presentation.newui

import callbacks.VisibilityCallback
import kotlin.jvm.internal.Lambda

internal object NewUiInterfaceScaleDefaultDistance : Lambda(1), VisibilityCallback {
    override fun invoke(p1: Any?): Any {
        val it = p1 as NewUiInterfaceScale
        return kotlin.math.abs(it.percent - 100)
    }
}
