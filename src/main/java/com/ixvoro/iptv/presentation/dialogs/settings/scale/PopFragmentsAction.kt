package com.ixvoro.iptv.presentation.dialogs.settings.scale

import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager

internal class PopFragmentsAction(private val fragmentManager: FragmentManager) : () -> Unit {
    override fun invoke() {
        // Only entries that are dialogs are touched; all others are skipped.
        fragmentManager.fragments.filterIsInstance<DialogFragment>().forEach { it.dismiss() }
    }
}
