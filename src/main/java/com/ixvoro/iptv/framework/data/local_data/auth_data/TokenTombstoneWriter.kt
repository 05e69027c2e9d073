/*
 * Blanks the stored token to an empty string instead of removing it, and stamps the wall-clock
 * time under __t_token.
 */
package com.ixvoro.iptv.framework.data.local_data.auth_data

import android.content.SharedPreferences

internal object TokenTombstoneWriter : (SharedPreferences.Editor) -> Unit {
    override fun invoke(e: SharedPreferences.Editor) {
        e.putString("token", "")
        e.putLong("__t_token", System.currentTimeMillis())
    }
}
