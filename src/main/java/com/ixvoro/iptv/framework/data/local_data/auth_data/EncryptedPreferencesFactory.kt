/*
 * Turns a Context into SharedPreferences so callers can pass the opening step around as a plain
 * function value.
 */
package com.ixvoro.iptv.framework.data.local_data.auth_data

import android.content.Context
import android.content.SharedPreferences
import androidx.security.crypto.a_2

// Открывает зашифрованный файл настроек «sstorage» с мастер-ключом приложения.
internal object EncryptedPreferencesFactory : (Context) -> SharedPreferences {
    override fun invoke(v: Context): SharedPreferences {
        // MasterKeyProvider is asked for a key on every call, and no preferences instance is
        // cached here.
        return a_2.a(
            v,
            "sstorage",
            MasterKeyProvider.createMasterKey(v),
        )
    }
}
