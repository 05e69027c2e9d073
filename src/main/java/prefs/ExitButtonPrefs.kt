package prefs

import android.content.Context
import settings.SettingsPrefs

/** Whether the main menu shows the exit button. */
object ExitButtonPrefs {
    private const val KEY = "exit_button_enabled"

    fun isEnabled(context: Context): Boolean = SettingsPrefs.getBoolean(context, KEY, false)

    fun setEnabled(context: Context, enabled: Boolean) {
        SettingsPrefs.putBoolean(context, KEY, enabled)
    }
}
