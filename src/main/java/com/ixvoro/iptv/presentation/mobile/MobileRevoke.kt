package com.ixvoro.iptv.presentation.mobile

import android.os.Handler
import android.os.Looper

/** The point where a screen that held off the revocation of the mobile mode lets it go. */
internal object MobileRevoke {
    private val mainHandler by lazy { Handler(Looper.getMainLooper()) }

    /** Called when the holder is done; a pending revocation is applied on the main thread. */
    fun onGuardReleased() {
        mainHandler.post { GuardReleasedAction() }
    }
}
