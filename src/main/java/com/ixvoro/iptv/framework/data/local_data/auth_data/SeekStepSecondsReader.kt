/*
 * Reads the seek step in seconds, using 60 when unset; nothing is coerced on read.
 */
package com.ixvoro.iptv.framework.data.local_data.auth_data

import android.content.SharedPreferences

internal object SeekStepSecondsReader : (SharedPreferences) -> Int {
    override fun invoke(p: SharedPreferences): Int {
        return p.getInt(
            "seek_step_seconds",
            60,
        )
    }
}
