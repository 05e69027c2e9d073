/*
 * Checks one boolean flag in the current storage state and reports whether that state is a
 * PlainState.
 */
package com.ixvoro.iptv.framework.data.local_data.auth_data

import storage.PlainState
import storage.StorageState

// Возвращает значение флага (null, если ключа нет) и признак PlainState.
internal class LegacyMigratedFlagReader(
    private val key: String,
    private val defaultValue: Boolean,
) : (StorageState) -> Pair<Boolean?, Boolean> {
    override fun invoke(s: StorageState): Pair<Boolean?, Boolean> {
        val p = s.sharedPreferences()
        // A missing key yields null rather than defaultValue, so callers can tell an unset flag
        // from a stored false.
        return Pair(
            if (p.contains(key)) p.getBoolean(key, defaultValue) else null,
            s is PlainState,
        )
    }
}
