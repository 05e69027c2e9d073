package com.ixvoro.iptv.framework.data.local_data.auth_data

import storage.EncryptedState
import storage.PlainState
import storage.StorageState

// Читает токен из текущего состояния хранилища. Для EncryptedState токен,
// помеченный «__d_», считается удалённым, а токен без меток «__w_»/«__d_»
// запоминается для переноса.
internal object TokenStateReader : (StorageState) -> String {
    /**
     * Never null: PlainState prefers cachedToken, then the stored value, then empty.
     */
    override fun invoke(u: StorageState): String = when (u) {
        is PlainState -> AuthDataStore.cachedToken
            ?: u.sharedPreferences().getString("token", "")
            ?: ""

        is EncryptedState -> {
            val prefs = u.preferences
            when {
                // A "__d_" marker wins over any stored token value.
                prefs.contains("__d_token") -> ""

                else -> {
                    val s = prefs.getString("token", "")
                        .orEmpty()
                    // Only a present, untagged token is queued for migration, even when stored
                    // empty.
                    if (prefs.contains("token")
                            && !prefs.contains("__w_token")
                            && !prefs.contains("__d_token")) {
                        AuthDataStore.legacyTokenToMigrate = s
                    }
                    s
                }
            }
        }
    }
}
