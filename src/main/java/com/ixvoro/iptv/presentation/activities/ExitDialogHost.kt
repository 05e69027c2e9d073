package com.ixvoro.iptv.presentation.activities

/** A host that asks before the app is closed. */
interface ExitDialogHost {
    fun showExitDialog()
}
