package com.ixvoro.iptv.framework.data.local_data.auth_data

import android.os.SystemClock

// Монотонное время для отсчёта повторных попыток.
internal object RetryClock : () -> Long {
    /**
     * elapsedRealtime counts from boot including sleep, unaffected by wall-clock changes.
     */
    override fun invoke() = SystemClock.elapsedRealtime()
}
