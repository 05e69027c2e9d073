/*
 * Supplies milliseconds since boot, which wall-clock changes do not shift.
 */
package com.ixvoro.iptv.framework.data.local_data.auth_data

import android.os.SystemClock

internal object SeekStepClock : () -> Long {
    override fun invoke() = SystemClock.elapsedRealtime()
}
