/*
 * Lists each NewUiInterfaceScale as its percentage and marks the one whose prefValue matches the
 * "newui_ui_scale" string in SettingsPrefs, falling back to DEFAULT. Picking the scale already in
 * use only closes the dialog. Any other pick is applied, the fragments are popped and the main
 * menu is shown again.
 */
package com.ixvoro.iptv.presentation.dialogs.settings.scale

import android.content.Context
import com.ixvoro.iptv.R
import com.ixvoro.iptv.presentation.dialogs.settings.SettingsOptionDialogFragment
import com.ixvoro.iptv.presentation.newui.NewUiInterfaceScale
import settings.SettingsPrefs

/**
 * Scale of the interface. A pick is stored, every open dialog is closed and the main menu is
 * shown again at the new scale.
 */
class InterfaceScaleDialogFragment : SettingsOptionDialogFragment<NewUiInterfaceScale>() {

    override val titleRes: Int get() = R.string.interface_scale_subtitle

    override fun options(context: Context): List<Pair<NewUiInterfaceScale, String>> =
        NewUiInterfaceScale.values().map { it to "${it.percent}%" }

    override fun current(context: Context): NewUiInterfaceScale =
        NewUiInterfaceScale.values().firstOrNull { it.prefValue == SettingsPrefs.getString(context, "newui_ui_scale") }
            ?: NewUiInterfaceScale.DEFAULT

    /**
     * current is read again at pick time, with the activity as context, so the comparison uses the
     * stored value at that moment.
     */
    override val onPick: (Any?) -> Any? = { value ->
        val scale = value as NewUiInterfaceScale
        val activity = requireActivity()
        if (scale == current(activity)) {
            ScaleDialogDismissAction(this).invoke()
        } else {
            // The new scale is applied first, before the fragments are popped and the menu is
            // shown again.
            ApplyScaleAction(activity.applicationContext).invoke(scale)
            PopFragmentsAction(activity.supportFragmentManager).invoke()
            ShowMainMenuAction(activity).invoke()
        }
    }
}
