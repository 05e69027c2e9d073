/*
 * Shows the two startup destinations and marks the stored one. A pick goes to
 * StartupDestinationPickHandler, which writes the same "startup_open_last_channel" key that
 * current reads.
 */
package com.ixvoro.iptv.presentation.dialogs.settings

import android.content.Context
import com.ixvoro.iptv.R
import settings.SettingsPrefs

/** Where the app opens after start: the last channel (true) or the main menu (false). */
class StartupDestinationDialogFragment : SettingsOptionDialogFragment<Boolean>() {

    override val titleRes: Int get() = R.string.startup_destination_subtitle

    override fun options(context: Context): List<Pair<Boolean, String>> = listOf(
        true to context.getString(R.string.settings_open_last_channel_value_on),
        false to context.getString(R.string.settings_open_last_channel_value_off),
    )

    /**
     * With no stored value, the default false marks the main-menu row.
     */
    override fun current(context: Context): Boolean = SettingsPrefs.getBoolean(context, "startup_open_last_channel", false)

    override val onPick: (Any?) -> Any? =
        StartupDestinationPickHandler(1, this, StartupDestinationDialogFragment::class.java, "onDestinationPicked", "onDestinationPicked(Z)V")
}
