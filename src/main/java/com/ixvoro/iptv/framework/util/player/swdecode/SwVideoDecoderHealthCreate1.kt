/*
 * Reads the exit reason Android recorded for one process of this app. It returns null before
 * Android 11, or when there is no record.
 */
package com.ixvoro.iptv.framework.util.player.swdecode

import android.app.ActivityManager
import android.content.Context
import android.os.Build

/**
 * Looks up the recorded exit reason of the given process id (Android 11+).
 */
internal class SwVideoDecoderHealthExitReason(val context: Context) : (Int) -> Int? {
    override fun invoke(pid: Int): Int? {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            val am = context.getSystemService(Context.ACTIVITY_SERVICE) as? ActivityManager
            if (am != null) {
                // Asks for at most one record for this pid, which is the latest exit of that
                // process; an empty list gives null.
                val infos = am.getHistoricalProcessExitReasons(context.packageName, pid, 1)
                return infos.firstOrNull()?.reason
            }
        }
        return null
    }
}
