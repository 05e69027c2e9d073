package com.ixvoro.iptv.framework.data.local_data.auth_data

import android.content.Context
import androidx.security.crypto.a_2

/** Opens the encrypted "secure_prefs" preferences with the master key. */
internal object DefaultSecureFactory : (Context) -> Any {
    /**
     * Each call fetches the master key and reopens the file; nothing is cached.
     */
    override fun invoke(ctx: Context): Any =
        a_2.a(ctx, "secure_prefs", AuthPreferences.Companion.masterKey(ctx))
}
