package com.ixvoro.iptv.presentation.mobile.newui

import items.CategoryChip
import n8.AlterexChipListener

/**
 * Лямбда MobileNewUiAlterexAdultGate$onChipTap$1.
 */
internal class MobileNewUiAlterexAdultGateOnChipTap1(private val listener: AlterexChipListener, private val chip: CategoryChip) : Function1<Boolean, Unit> {
    override fun invoke(ok: Boolean) {
        // The chip reaches the listener only after a true answer; false is ignored.
        if (ok) listener.onChipSelected(chip)
    }
}
