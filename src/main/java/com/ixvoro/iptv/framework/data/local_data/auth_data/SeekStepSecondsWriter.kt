/*
 * Puts a seek step in seconds into an editor.
 */
package com.ixvoro.iptv.framework.data.local_data.auth_data

import android.content.SharedPreferences
import common.SeekSteps

internal class SeekStepSecondsWriter(
    private val seconds: Int,
) : (SharedPreferences.Editor) -> Unit {
    override fun invoke(e: SharedPreferences.Editor) {
        // Only the value SeekSteps.coerce returns reaches storage, never the raw argument.
        e.putInt(
            "seek_step_seconds",
            SeekSteps.coerce(seconds),
        )
    }
}
