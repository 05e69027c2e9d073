/*
 * Posts the chosen audio track index to the parent fragment manager as a fragment result, then
 * dismisses the dialog.
 */
package com.ixvoro.iptv.presentation.dialogs.player

import androidx.core.os.bundleOf
import logging.AppLogger

internal class AudioTrackSelectListener(private val dialog: PlayerAudioTrackSelectDialog) : (Any?) -> Unit {
    override fun invoke(index: Any?) {
        // A null or non-Int argument fails this cast before either try block is reached.
        val selectedIndex = index as Int
        try {
            dialog.parentFragmentManager.setFragmentResult(
                "playerAudioTrackSelectDialog_Result",
                bundleOf("selectedAudioTrackIndex" to selectedIndex)
            )
        } catch (err: Exception) {
            AppLogger.log("❌ AudioTrackDialog: setFragmentResult failed (swallowed): ${err.message}")
        }
        // The dialog is still dismissed even if posting the result failed.
        try {
            dialog.dismiss()
        } catch (err: Exception) {
            AppLogger.log("❌ AudioTrackDialog: dismiss failed (swallowed): ${err.message}")
        }
    }
}
