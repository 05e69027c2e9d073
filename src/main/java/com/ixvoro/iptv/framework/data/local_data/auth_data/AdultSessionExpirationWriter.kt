/*
 * Puts the expiration given at construction into an editor; nothing is saved until the caller
 * commits or applies it.
 */
package com.ixvoro.iptv.framework.data.local_data.auth_data

import android.content.SharedPreferences

internal class AdultSessionExpirationWriter(
    private val expiration: Long,
) : (SharedPreferences.Editor) -> Unit {
    override fun invoke(e: SharedPreferences.Editor) {
        e.putLong("adult_session_expiration", expiration)
    }
}
