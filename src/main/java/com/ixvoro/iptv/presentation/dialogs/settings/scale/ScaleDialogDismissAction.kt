package com.ixvoro.iptv.presentation.dialogs.settings.scale

/**
 * Holds the dialog fragment and closes it on every call.
 */
internal class ScaleDialogDismissAction(private val fragment: InterfaceScaleDialogFragment) : () -> Unit {
    override fun invoke() { fragment.dismiss() }
}
