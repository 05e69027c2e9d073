package settings

import android.content.Context
import android.content.SharedPreferences

/**
 * The app's own settings file: the values the settings dialogs write and the screens and the
 * player read (play only on OK, startup destination, player clock, autostart, new UI, scale).
 */
object SettingsPrefs {
    const val FILE = "app_settings"

    fun prefs(context: Context): SharedPreferences =
        context.applicationContext.getSharedPreferences(FILE, Context.MODE_PRIVATE)

    fun getBoolean(context: Context, key: String, default: Boolean = false): Boolean =
        prefs(context).getBoolean(key, default)

    fun putBoolean(context: Context, key: String, value: Boolean) {
        prefs(context).edit().putBoolean(key, value).apply()
    }

    /** Writes at once; false when the write did not reach the disk. */
    fun commitBoolean(context: Context, key: String, value: Boolean): Boolean =
        prefs(context).edit().putBoolean(key, value).commit()

    fun getString(context: Context, key: String): String? = prefs(context).getString(key, null)

    fun putString(context: Context, key: String, value: String) {
        prefs(context).edit().putString(key, value).apply()
    }
}
