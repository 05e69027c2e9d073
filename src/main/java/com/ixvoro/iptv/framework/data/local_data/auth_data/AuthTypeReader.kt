/*
 * Reads the stored auth type, or null when none is saved.
 */
package com.ixvoro.iptv.framework.data.local_data.auth_data

import android.content.SharedPreferences

internal object AuthTypeReader : (SharedPreferences) -> String? {
    override fun invoke(p: SharedPreferences) = p.getString("auth_type", null)
}
