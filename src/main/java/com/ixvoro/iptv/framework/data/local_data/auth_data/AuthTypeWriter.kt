/*
 * Puts the auth type given at construction into an editor.
 */
package com.ixvoro.iptv.framework.data.local_data.auth_data

import android.content.SharedPreferences

internal class AuthTypeWriter(
    private val authType: String?,
) : (SharedPreferences.Editor) -> Unit {
    override fun invoke(editor: SharedPreferences.Editor) {
        // Android's editor contract treats a null value passed to putString as removing the key.
        editor.putString("auth_type", authType)
    }
}
