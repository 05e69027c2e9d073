package com.ixvoro.iptv.presentation.newui.settings.dialogs

import android.app.Dialog
import android.os.Bundle
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.DialogFragment
import com.ixvoro.iptv.R

/**
 * A settings dialog of the new UI: a title and a list of options with the current one marked.
 * A pick goes to [onOptionSelected]; [confirm] asks before a change is applied.
 */
abstract class NewUiOptionDialogFragment : DialogFragment() {

    abstract val title: String

    /** A line under the title. */
    open val message: CharSequence? get() = null

    abstract val optionLabels: ArrayList<String>

    /** The option in force; -1 when none is. */
    abstract val selectedOptionIndex: Int

    abstract fun onOptionSelected(optionIndex: Int)

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val note = message?.toString()?.takeIf { it.isNotBlank() }
        return AlertDialog.Builder(requireContext())
            .setTitle(if (note == null) title else "$title\n$note")
            .setSingleChoiceItems(optionLabels.toTypedArray(), selectedOptionIndex) { _, which -> onOptionSelected(which) }
            .setNegativeButton(R.string.newui_dialog_cancel, null)
            .create()
    }

    /** Asks to confirm [what]; on «Да» runs [apply] and closes this dialog. */
    fun confirm(what: String, apply: () -> Unit) {
        AlertDialog.Builder(requireContext())
            .setTitle(title)
            .setMessage(getString(R.string.newui_dialog_confirm, what))
            .setPositiveButton(R.string.newui_dialog_yes) { _, _ ->
                apply()
                if (isAdded) dismissAllowingStateLoss()
            }
            .setNegativeButton(R.string.newui_dialog_cancel, null)
            .show()
    }
}
