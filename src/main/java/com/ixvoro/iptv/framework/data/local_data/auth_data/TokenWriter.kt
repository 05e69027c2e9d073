/*
 * Puts one token into an editor.
 */
package com.ixvoro.iptv.framework.data.local_data.auth_data

import android.content.SharedPreferences

// Пустой токен удаляет ключ, иначе записывает его.
internal class TokenWriter(
    private val token: String,
) : (SharedPreferences.Editor) -> Unit {
    override fun invoke(e: SharedPreferences.Editor) {
        // Unlike TokenTombstoneWriter, an empty token leaves no key and no timestamp, so a later
        // preferences read gets its empty default.
        if (token.isEmpty()) e.remove("token")
        else e.putString("token", token)
    }
}
