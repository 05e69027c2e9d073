package com.ixvoro.iptv.presentation.mobile.newui

import items.CategoryChip
import n8.AlterexChipListener

/**
 * Passes the tapped genre chip on to the listener once the password was right.
 */
internal class AdultChipPasswordCallback(private val listener: AlterexChipListener, private val chip: CategoryChip) : Function1<Boolean, Unit> {
    override fun invoke(ok: Boolean) {
        // The chip reaches the listener only after a true answer; false is ignored.
        if (ok) listener.onChipSelected(chip)
    }
}
