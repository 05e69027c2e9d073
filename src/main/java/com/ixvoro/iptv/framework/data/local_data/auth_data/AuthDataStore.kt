package com.ixvoro.iptv.framework.data.local_data.auth_data

import android.content.Context
import androidx.core.content.edit
import settings.AuthTokenProvider
import settings.SettingsStorage
import storage.PrefsStorage

/**
 * The stored settings plus the adult (18+) session: the screens read flags from it and open the
 * session for an hour after the parental password was entered.
 */
interface AuthDataStore : SettingsStorage {

    /** A stored on/off setting, [default] when never written. */
    fun getFlag(key: String, default: Boolean): Boolean

    fun setFlag(key: String, value: Boolean)

    /** True while the adult session opened by the password lasts. */
    fun isAdultUnlocked(): Boolean

    /** Opens the adult session for [ADULT_SESSION_MS]. */
    fun markAdultUnlocked()

    fun isUnlocked(): Boolean = isAdultUnlocked()

    fun unlock() = markAdultUnlocked()

    companion object {
        const val ADULT_SESSION_MS = 60L * 60 * 1000

        @Volatile
        private var appContext: Context? = null

        /** Called by the store on creation so checks without a store at hand can read the session. */
        fun attach(context: Context) {
            appContext = context.applicationContext
        }

        fun adultSessionOpen(context: Context): Boolean =
            runCatching { AuthTokenProvider(context, PrefsStorage(context)).isPasswordSessionValid() }.getOrDefault(false)

        fun openAdultSession(context: Context) {
            runCatching {
                AuthTokenProvider(context, PrefsStorage(context)).preferences.edit {
                    AdultSessionExpirationWriter(System.currentTimeMillis() + ADULT_SESSION_MS)(this)
                }
            }
        }

        /** The adult session as the attached store's context sees it; closed when none attached. */
        fun adultSessionOpen(): Boolean = appContext?.let { adultSessionOpen(it) } ?: false
    }
}
