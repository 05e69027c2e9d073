/*
 * Both buttons report to the parent fragment manager through setFragmentResult, so a listener
 * registered there under the matching key reacts once the dialog is gone. Saving and the result
 * happen in one click, before the dialog is dismissed.
 */
package app.settings.dialogs

import android.content.Context
import android.os.Bundle
import android.view.View

/**
 * Buttons of the local TimeShift dialog: kind 0 saves every choice to LocalTimeShiftPrefs and
 * closes; any other kind sends the advanced request and closes without saving.
 */
class DialogButtonClickListener(
    private val fragment: TimeShiftSettingsFragment,
    private val kind: Int,
) : View.OnClickListener {
    override fun onClick(v: View?) {
        if (kind == 0) {
            // A spinner with nothing selected is stored as an empty string, not left out. apply
            // updates the in-memory preferences at once, so a result listener reading this file
            // right away sees the new values.
            fragment.requireContext().getSharedPreferences(fragment.prefsName, Context.MODE_PRIVATE).edit()
                .putBoolean("turnOn", fragment.turnOnCheckBox.isChecked)
                .putBoolean("showIcon", fragment.showIconCheckBox.isChecked)
                .putString("fileLocation", fragment.fileLocationSpinner.selectedItem?.toString() ?: "")
                .putString("maxDuration", fragment.maxDurationSpinner.selectedItem?.toString() ?: "")
                .putString("bufferMode", fragment.bufferModeSpinner.selectedItem?.toString() ?: "")
                .putString("exitAction", fragment.exitActionSpinner.selectedItem?.toString() ?: "")
                .putString("delay", fragment.delaySpinner.selectedItem?.toString() ?: "")
                .apply()
            // The bundle is empty; listeners get only the signal and must read the choices from
            // the preferences.
            fragment.parentFragmentManager.setFragmentResult("LocalTimeShiftDialogRequest", Bundle())
        } else {
            fragment.parentFragmentManager.setFragmentResult("AdvancedDialogRequest", Bundle())
        }
        // Runs after either branch, so every kind closes the dialog.
        fragment.dismiss()
    }
}
