/*
 * Both the options and the current state come from NewUiMode; picking the value already active
 * just closes the dialog.
 */
package com.ixvoro.iptv.presentation.dialogs.settings

import android.content.Context
import android.widget.Toast
import androidx.lifecycle.lifecycleScope
import com.ixvoro.iptv.R
import com.ixvoro.iptv.framework.util.locale.restartThroughSplash
import kotlinx.coroutines.launch
import logging.AppLogger
import uimode.NewUiMode

/**
 * Turns the new interface on or off. The choice is written to `new_ui_enabled`, then the app
 * starts over from the splash screen, which opens the interface the flag names.
 */
class NewUiSwitchDialogFragment : SettingsOptionDialogFragment<Boolean>() {

    override val titleRes: Int get() = R.string.menu_new_ui

    override fun options(context: Context): List<Pair<Boolean, String>> = listOf(
        true to context.getString(R.string.settings_value_on),
        false to context.getString(R.string.settings_value_off),
    )

    override fun current(context: Context): Boolean = isEnabled(context)

    /**
     * A different value is saved first, then logged and shown in a toast, and the restart is the
     * last step.
     */
    override val onPick: (Any?) -> Any? = { value ->
        val enabled = value as Boolean
        val context = requireContext().applicationContext
        if (enabled == isEnabled(context)) {
            dismiss()
        } else {
            // Written before the restart so the splash screen reads the new flag.
            NewUiMode.setEnabled(context, enabled)
            AppLogger.log("NewUiSwitchDialog: новый интерфейс ${if (enabled) "включён" else "выключен"}")
            Toast.makeText(context, if (enabled) R.string.settings_value_on else R.string.settings_value_off, Toast.LENGTH_SHORT).show()
            // The activity is taken before dismiss because requireActivity would throw once the
            // fragment is detached; the restart runs in the activity's scope, which outlives the
            // dialog.
            val activity = requireActivity()
            dismiss()
            activity.lifecycleScope.launch { restartThroughSplash(activity) }
        }
    }

    companion object {
        fun isEnabled(context: Context): Boolean = NewUiMode.isEnabled(context)
    }
}
