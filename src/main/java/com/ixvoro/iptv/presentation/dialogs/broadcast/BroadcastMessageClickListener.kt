/*
 * Turns a tap on a history item into a detail dialog: each call builds a new
 * BroadcastMessageDialogFragment, gives it the DTO and shows it through the history fragment's
 * parent fragment manager.
 */
package com.ixvoro.iptv.presentation.dialogs.broadcast

import com.ixvoro.iptv.framework.domain.model.dto.broadcast.BroadcastMessageDTO

/**
 * Открывает диалог с полным текстом выбранной рассылки.
 */
class BroadcastMessageClickListener(private val fragment: BroadcastHistoryDialogFragment) :
    (BroadcastMessageDTO) -> Unit {
    override fun invoke(message: BroadcastMessageDTO) {
        val dialog = BroadcastMessageDialogFragment()
        dialog.dto = message
        dialog.show(fragment.parentFragmentManager, "broadcast_detail")
    }
}
