/*
 * Shows the interface scale choices as a dialog list, shortened on narrow screens, and marks the
 * option that matches the saved scale after it is resolved for this screen width. Picking the
 * scale already in effect just closes the dialog. Any other choice goes through confirm, whose
 * block stores the preference value and logs it.
 */
package com.ixvoro.iptv.presentation.newui.settings.dialogs

import com.ixvoro.iptv.R
import com.ixvoro.iptv.presentation.newui.NewUiInterfaceScale
import com.ixvoro.iptv.presentation.newui.NewUiScaleResolver
import logging.AppLogger

class NewUiInterfaceScaleDialogFragment : NewUiOptionDialogFragment() {

    override val title: String
        get() = getString(R.string.newui_settings_item_ui_scale)

    override val message: CharSequence
        get() = getString(R.string.newui_ui_scale_dialog_message)

    private val smallestWidthDp: Int by lazy {
        requireActivity().applicationContext.resources.configuration.smallestScreenWidthDp
    }

    // На экранах с smallestScreenWidthDp меньше 540 доступны только 80% и 100%.
    private val scaleOptions: List<NewUiInterfaceScale> by lazy {
        // smallestScreenWidthDp is 0 when undefined, which falls outside 1 until 540 and so gets
        // every scale; 480 gives two options, and 600 gives all of them.
        if (smallestWidthDp in 1 until 540) {
            listOf(NewUiInterfaceScale.P80, NewUiInterfaceScale.P100)
        } else {
            NewUiInterfaceScale.values().toList()
        }
    }

    override val optionLabels: ArrayList<String>
        get() = ArrayList(scaleOptions.map { "${it.percent}%" })

    /**
     * indexOf yields -1 if the resolved scale is not among scaleOptions.
     */
    override val selectedOptionIndex: Int
        get() = scaleOptions.indexOf(
            NewUiScaleResolver.resolve(NewUiScaleResolver.savedValue(requireActivity()), smallestWidthDp)
        )

    override fun onOptionSelected(optionIndex: Int) {
        // An index outside the list is ignored, and the dialog stays open.
        val newScale = scaleOptions.getOrNull(optionIndex) ?: return
        val context = requireActivity().applicationContext
        // The comparison uses the resolved value, not the raw preference, so a scale already in
        // effect is not confirmed again.
        if (newScale == NewUiScaleResolver.resolve(NewUiScaleResolver.savedValue(context), smallestWidthDp)) {
            dismiss()
            return
        }
        confirm("масштаб интерфейса ${newScale.percent}%") {
            // The preference is written inside the block passed to confirm, not directly here.
            settings.SettingsPrefs.putString(context, "newui_ui_scale", newScale.prefValue)
            AppLogger.info("NewUiInterfaceScale: масштаб интерфейса = ${newScale.percent}%")
        }
    }
}
