/*
 * Lists the NewUiTextScale constants in declaration order and marks the one whose key matches the
 * saved preference. A pick hands the scale to newUiTextSizeOptionChosen and then closes the
 * dialog.
 */
package com.ixvoro.iptv.presentation.newui.settings.dialogs

import com.ixvoro.iptv.R
import com.ixvoro.iptv.presentation.newui.NewUiTextScale
import settings.SettingsPrefs

/** The new UI's text size: small, normal, large, extra large. */
class NewUiTextSizeDialogFragment : NewUiOptionDialogFragment() {

    override val title: String
        get() = getString(R.string.newui_settings_item_text_size)

    override val optionLabels: ArrayList<String>
        get() = ArrayList(NewUiTextScale.values().map { getString(it.labelRes) })

    override val selectedOptionIndex: Int
        get() {
            val saved = SettingsPrefs.getString(requireContext(), "newui_text_scale")
            // A missing or unknown saved key falls back to DEFAULT; for example, a saved value of
            // null marks DEFAULT's position.
            return NewUiTextScale.values().indexOf(NewUiTextScale.values().firstOrNull { it.key == saved } ?: NewUiTextScale.DEFAULT)
        }

    override fun onOptionSelected(optionIndex: Int) {
        // An index outside the constants is ignored and the dialog stays open.
        val scale = NewUiTextScale.values().getOrNull(optionIndex) ?: return
        // Gets the application context, not this fragment's, so the change does not rely on the
        // dialog, which closes on the next line.
        newUiTextSizeOptionChosen(requireContext().applicationContext, scale)
        dismiss()
    }
}
