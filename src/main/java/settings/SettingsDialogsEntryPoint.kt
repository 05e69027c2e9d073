package settings

import com.ixvoro.iptv.framework.util.update.UpdateManager
import dagger.hilt.EntryPoint
import dagger.hilt.InstallIn
import dagger.hilt.components.SingletonComponent

/** What the settings dialogs take from the application component. */
@EntryPoint
@InstallIn(SingletonComponent::class)
interface SettingsDialogsEntryPoint {
    fun settingsStorage(): SettingsStorage

    fun updateManager(): UpdateManager
}
