package uimode

import android.content.Context
import settings.SettingsPrefs

/**
 * Which look the TV app runs in: the new UI when the `new_ui_enabled` setting is on (written by
 * the settings switch dialog and the new UI's own theme switch), the legacy menu otherwise.
 */
object NewUiMode {
    const val KEY = "new_ui_enabled"

    @JvmStatic
    fun isEnabled(context: Context): Boolean = SettingsPrefs.getBoolean(context, KEY, false)

    @JvmStatic
    fun setEnabled(context: Context, enabled: Boolean) {
        SettingsPrefs.putBoolean(context, KEY, enabled)
    }
}
