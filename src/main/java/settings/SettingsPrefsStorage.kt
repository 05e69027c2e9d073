/*
 * Backs SettingsStorage with the app_settings file: flags and the seek step go straight through
 * SettingsPrefs, while the adult-unlock state is read and opened through AuthDataStore, which the
 * init block attaches to the context.
 */
package settings

import android.content.Context
import common.SeekSteps

/** [SettingsStorage] kept in the app's settings file ([SettingsPrefs]). */
class SettingsPrefsStorage(private val context: Context) : SettingsStorage,
    com.ixvoro.iptv.framework.data.local_data.auth_data.AuthDataStore {

    /**
     * Runs on construction, before any method below can be called.
     */
    init {
        com.ixvoro.iptv.framework.data.local_data.auth_data.AuthDataStore.attach(context)
    }

    override fun getFlag(key: String, default: Boolean): Boolean = SettingsPrefs.prefs(context).getBoolean(key, default)

    override fun setFlag(key: String, value: Boolean) {
        // apply writes asynchronously, yet a getFlag right after still sees the new value.
        SettingsPrefs.prefs(context).edit().putBoolean(key, value).apply()
    }

    override fun isAdultUnlocked(): Boolean =
        com.ixvoro.iptv.framework.data.local_data.auth_data.AuthDataStore.adultSessionOpen(context)

    override fun markAdultUnlocked() =
        com.ixvoro.iptv.framework.data.local_data.auth_data.AuthDataStore.openAdultSession(context)

    /**
     * Seconds, as setSeekStep stores them; SeekSteps.DEFAULT when nothing is saved.
     */
    override fun getSeekStep(): Int = SettingsPrefs.prefs(context).getInt(KEY_SEEK_STEP, SeekSteps.DEFAULT)

    override fun setSeekStep(seconds: Int) {
        SettingsPrefs.prefs(context).edit().putInt(KEY_SEEK_STEP, seconds).apply()
    }

    companion object {
        const val KEY_SEEK_STEP = "seek_step_seconds"
    }
}
