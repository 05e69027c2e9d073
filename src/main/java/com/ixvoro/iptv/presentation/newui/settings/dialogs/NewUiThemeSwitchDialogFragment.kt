package com.ixvoro.iptv.presentation.newui.settings.dialogs

import androidx.lifecycle.lifecycleScope
import com.ixvoro.iptv.R
import kotlinx.coroutines.launch
import uimode.NewUiMode

/**
 * The look of the app: the new UI or the former one. A change is saved and the app restarts
 * through the splash, which opens the chosen main menu.
 */
class NewUiThemeSwitchDialogFragment : NewUiOptionDialogFragment() {

    override val title: String
        get() = getString(R.string.newui_settings_item_new_ui_switch)

    override val optionLabels: ArrayList<String>
        get() = arrayListOf(getString(R.string.newui_theme_new), getString(R.string.newui_theme_legacy))

    override val selectedOptionIndex: Int
        get() = if (NewUiMode.isEnabled(requireContext())) 0 else 1

    override fun onOptionSelected(optionIndex: Int) {
        val enabled = optionIndex == 0
        if (enabled == NewUiMode.isEnabled(requireContext())) {
            dismiss()
            return
        }
        val activity = requireActivity()
        confirm(getString(if (enabled) R.string.newui_theme_new else R.string.newui_theme_legacy)) {
            NewUiThemeSwitchConfirm(this, enabled).execute()
            activity.lifecycleScope.launch {
                restartWhenStarted({}, activity, activity.supportFragmentManager)
            }
        }
    }
}
