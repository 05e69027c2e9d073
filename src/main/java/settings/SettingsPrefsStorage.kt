package settings

import android.content.Context
import common.SeekSteps

/** [SettingsStorage] kept in the app's settings file ([SettingsPrefs]). */
class SettingsPrefsStorage(private val context: Context) : SettingsStorage {
    override fun getSeekStep(): Int = SettingsPrefs.prefs(context).getInt(KEY_SEEK_STEP, SeekSteps.DEFAULT)

    override fun setSeekStep(seconds: Int) {
        SettingsPrefs.prefs(context).edit().putInt(KEY_SEEK_STEP, seconds).apply()
    }

    companion object {
        const val KEY_SEEK_STEP = "seek_step_seconds"
    }
}
