/*
 * Offers on and off for the flag read from ExitButtonPrefs, hands the pick to ExitButtonCallback,
 * and on every dismiss posts "exit_button_changed" to the parent fragment manager.
 */
package com.ixvoro.iptv.presentation.dialogs.settings

import android.content.Context
import android.content.DialogInterface
import android.os.Bundle
import com.ixvoro.iptv.R
import prefs.ExitButtonPrefs

/** Whether the main menu shows an exit button. */
class ExitButtonDialogFragment : SettingsOptionDialogFragment<Boolean>() {

    override val titleRes: Int get() = R.string.exit_button_title

    /**
     * On comes first, then off.
     */
    override fun options(context: Context): List<Pair<Boolean, String>> =
        listOf(true, false).map { it to context.getString(labelRes(it)) }

    override fun current(context: Context): Boolean = ExitButtonPrefs.isEnabled(context)

    override val onPick: (Any?) -> Any? = { ExitButtonCallback(this).invoke(it) }

    override fun onDismiss(dialog: DialogInterface) {
        // Posted whether or not the value changed, and skipped once the fragment is detached,
        // because parentFragmentManager would then throw.
        super.onDismiss(dialog)
        // The settings menu refreshes its subtitles on this key.
        if (isAdded) parentFragmentManager.setFragmentResult("exit_button_changed", Bundle())
    }

    companion object {
        fun labelRes(enabled: Boolean): Int = if (enabled) R.string.settings_value_on else R.string.settings_value_off

        /**
         * Label of the stored state, shown in the menu.
         */
        fun title(context: Context): String = context.getString(labelRes(ExitButtonPrefs.isEnabled(context)))
    }
}
