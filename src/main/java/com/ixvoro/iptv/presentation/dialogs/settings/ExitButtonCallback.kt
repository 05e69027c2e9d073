/*
 * Handles a pick in the exit-button dialog. It stores the value through ExitButtonPrefs only when
 * it differs from the current one, and logs the change. It always shows a toast naming the picked
 * label and then dismisses the dialog.
 */
package com.ixvoro.iptv.presentation.dialogs.settings

import android.widget.Toast
import com.ixvoro.iptv.R
import com.ixvoro.iptv.framework.util.logging.AppLogLevel
import logging.AppLogger
import prefs.ExitButtonPrefs

internal class ExitButtonCallback(
    private val fragment: ExitButtonDialogFragment,
) : (Any?) -> Unit {
    override fun invoke(selectedValue: Any?) {
        // Any value that is not a Boolean, including null, makes this cast throw.
        val picked = selectedValue as Boolean
        val current = ExitButtonPrefs.isEnabled(fragment.requireContext())

        // Picking the value that is already stored skips the write and the log but still shows the
        // toast.
        if (picked != current) {
            ExitButtonPrefs.setEnabled(fragment.requireContext(), picked)
            AppLogger.log(
                "⚙️ Кнопка выхода: ${if (picked) "включена" else "выключена"}",
                level = AppLogLevel.INFO,
            )
        }

        val msg =
            fragment.getString(
                R.string.exit_button_toast,
                fragment.getString(ExitButtonDialogFragment.labelRes(picked)),
            )
        Toast
            .makeText(
                fragment.requireContext(),
                msg,
                Toast.LENGTH_SHORT,
            ).show()
        fragment.dismiss()
    }
}
