package com.ixvoro.iptv.presentation.mobile.newui

import n8.MobileNewUiAlterexChipsAdapter

/**
 * Rebinds the chips that lose and gain the selection when the active genre changes.
 */
internal class AlterexChipSelectionRebind(private val oldPosition: Int, private val adapter: MobileNewUiAlterexChipsAdapter, private val newPosition: Int) : Function0<Unit> {
    override fun invoke() {
        // A negative position is skipped; the payload lets the adapter update only the changed
        // part instead of a full rebind.
        if (oldPosition >= 0) adapter.notifyItemChanged(oldPosition, MobileNewUiAlterexChipsAdapter.CHANGE_PAYLOAD)
        if (newPosition >= 0) adapter.notifyItemChanged(newPosition, MobileNewUiAlterexChipsAdapter.CHANGE_PAYLOAD)
    }
}
