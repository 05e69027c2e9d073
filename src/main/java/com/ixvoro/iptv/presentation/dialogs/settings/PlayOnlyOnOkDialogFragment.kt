/*
 * Offers on and off for the flag stored under KEY (off by default); a pick goes to
 * PlayOnlyOnOkPickHandler, and title gives the stored state for the menu.
 */
package com.ixvoro.iptv.presentation.dialogs.settings

import android.content.Context
import com.ixvoro.iptv.R
import settings.SettingsPrefs

/** Whether a channel starts only on OK (otherwise selecting it in the list starts it). */
class PlayOnlyOnOkDialogFragment : SettingsOptionDialogFragment<Boolean>() {

    override val titleRes: Int get() = R.string.play_only_on_ok

    override fun options(context: Context): List<Pair<Boolean, String>> =
        listOf(true, false).map { it to context.getString(stateLabelRes(it)) }

    override fun current(context: Context): Boolean = isEnabled(context)

    /**
     * The handler gets this fragment as its receiver; its invoke uses only the receiver and the
     * Boolean, not the name strings.
     */
    override val onPick: (Any?) -> Any? =
        PlayOnlyOnOkPickHandler(1, this, PlayOnlyOnOkDialogFragment::class.java, "onStatePicked", "onStatePicked(Z)V")

    companion object {
        // PlayOnlyOnOkPickHandler writes this same literal, so both must change together.
        const val KEY = "play_channels_only_on_ok_v2"

        fun isEnabled(context: Context): Boolean = SettingsPrefs.getBoolean(context, KEY, false)

        fun stateLabelRes(enabled: Boolean): Int = if (enabled) R.string.settings_value_on else R.string.settings_value_off

        /** The stored state as the menu's subtitle. */
        fun title(context: Context): String = context.getString(stateLabelRes(isEnabled(context)))
    }
}
