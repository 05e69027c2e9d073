package settings

import android.content.Context
import android.content.SharedPreferences
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import prefs.ExitButtonPrefs

/** Settings the new UI watches while it is shown. */
object SettingsRepository {
    private var exitButton: MutableStateFlow<Boolean>? = null

    /** Kept so the preference listener stays registered (the prefs hold it weakly). */
    private var listener: SharedPreferences.OnSharedPreferenceChangeListener? = null

    /** Whether the exit row is shown; follows the exit-button setting as it changes. */
    @JvmStatic
    @Synchronized
    fun exitButtonEnabled(context: Context): StateFlow<Boolean> {
        exitButton?.let { return it }
        val appContext = context.applicationContext
        val flow = MutableStateFlow(ExitButtonPrefs.isEnabled(appContext))
        val changeListener = SharedPreferences.OnSharedPreferenceChangeListener { _, key ->
            if (key == "exit_button_enabled") flow.value = ExitButtonPrefs.isEnabled(appContext)
        }
        SettingsPrefs.prefs(appContext).registerOnSharedPreferenceChangeListener(changeListener)
        listener = changeListener
        exitButton = flow
        return flow
    }
}
