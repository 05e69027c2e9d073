package com.ixvoro.iptv.framework.data.local_data.auth_data

import android.content.SharedPreferences
import storage.StorageState

// Применяет чтение настройки к SharedPreferences текущего состояния хранилища.
internal class SettingResultReader<T>(
    private val reader: (SharedPreferences) -> T,
) : (StorageState) -> T {
    /**
     * Reads whichever SharedPreferences the state holds, plain or encrypted, at call time.
     */
    override fun invoke(s: StorageState) = reader(s.sharedPreferences())
}
