/*
 * Removes the adult session expiration key from an editor, so AdultSessionExpirationReader then
 * yields 0.
 */
package com.ixvoro.iptv.framework.data.local_data.auth_data

import android.content.SharedPreferences

internal object AdultSessionTargetRemover : (SharedPreferences.Editor) -> Unit {
    override fun invoke(e: SharedPreferences.Editor) {
        e.remove("adult_session_expiration")
    }
}
