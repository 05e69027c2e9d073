/*
 * Supplies the current time from SystemClock.elapsedRealtime, which keeps counting through deep
 * sleep.
 */
package com.ixvoro.iptv.presentation.mobile

import android.os.SystemClock
import kotlin.jvm.internal.Lambda

internal object ScreenOnControllerClock1 : Lambda<Long>(0), () -> Long {
    override fun invoke(): Long {
        return SystemClock.elapsedRealtime()
    }
}
