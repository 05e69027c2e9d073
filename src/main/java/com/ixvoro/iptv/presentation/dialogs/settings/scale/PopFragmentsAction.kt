package com.ixvoro.iptv.presentation.dialogs.settings.scale

import androidx.fragment.app.o0_2
import androidx.fragment.app.r_2

internal class PopFragmentsAction(private val fragmentManager: o0_2) : () -> Unit {
    override fun invoke() {
        // Only entries of type r_2 are touched; all others are skipped.
        fragmentManager.c.f().filterIsInstance<r_2>().forEach { it.b0() }
    }
}
