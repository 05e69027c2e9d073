package com.ixvoro.iptv.framework.data.local_data.auth_data

import android.content.SharedPreferences

// Обнуляет срок взрослой сессии и ставит метку времени этого сброса.
internal object AdultSessionInvalidator : (SharedPreferences.Editor) -> Unit {
    override fun invoke(editor: SharedPreferences.Editor) {
        // Zeroes rather than removes, and the "__t_" key records the reset in wall-clock ms.
        editor.putLong("adult_session_expiration", 0L)
        editor.putLong(
            "__t_adult_session_expiration",
            System.currentTimeMillis(),
        )
    }
}
