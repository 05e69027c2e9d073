/*
 * Lets the user pick the player's seek step from SeekSteps.values, each labelled through labelRes.
 * The stored step, passed through SeekSteps.coerce, is the one marked. A pick goes to
 * SeekStepPickHandler, which saves it, shows a toast and closes the dialog.
 */
package com.ixvoro.iptv.presentation.dialogs.settings

import android.content.Context
import com.ixvoro.iptv.R
import common.SeekSteps
import dagger.hilt.android.EntryPointAccessors
import settings.SettingsDialogsEntryPoint
import settings.SettingsStorage

/** Seek step of the player, in seconds. */
class SeekStepDialogFragment : SettingsOptionDialogFragment<Int>() {

    /**
     * The lazy block calls requireContext, so it is first read only after the fragment is
     * attached; the pick handler reads it too.
     */
    val settingsStorage: SettingsStorage by lazy {
        EntryPointAccessors.fromApplication(requireContext(), SettingsDialogsEntryPoint::class.java).settingsStorage()
    }

    override val titleRes: Int get() = R.string.seek_step_subtitle

    override fun options(context: Context): List<Pair<Int, String>> =
        SeekSteps.values.map { it to context.getString(labelRes(it)) }

    override fun current(context: Context): Int = SeekSteps.coerce(settingsStorage.getSeekStep())

    override val onPick: (Any?) -> Any? =
        SeekStepPickHandler(1, this, SeekStepDialogFragment::class.java, "onStepPicked", "onStepPicked(I)V")

    companion object {
        // The stored step is coerced before matching, and any coerced value not listed here gets
        // the one-minute label.
        fun labelRes(seconds: Int): Int = when (SeekSteps.coerce(seconds)) {
            5 -> R.string.seek_step_5s
            10 -> R.string.seek_step_10s
            15 -> R.string.seek_step_15s
            30 -> R.string.seek_step_30s
            120 -> R.string.seek_step_2m
            300 -> R.string.seek_step_5m
            else -> R.string.seek_step_1m
        }
    }
}
