/*
 * Reads the stored adult session expiration, giving 0 when the key is absent.
 */
package com.ixvoro.iptv.framework.data.local_data.auth_data

import android.content.SharedPreferences

internal object AdultSessionExpirationReader : (SharedPreferences) -> Long {
    override fun invoke(p: SharedPreferences) =
        p.getLong("adult_session_expiration", 0L)
}
