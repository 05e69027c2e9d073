/*
 * Handles a password result: on true it asks the view model for the pending target and sends the
 * host activity there; on false it does nothing.
 */
package com.ixvoro.iptv.presentation.mobile.legacy

import com.ixvoro.iptv.presentation.activities.ArchiveHost

internal class ShowPasswordDialogConfirmed(
    private val fragment: MobileTvChannelShowArchiveSelectFragment
) : (Boolean) -> Unit {
    override fun invoke(confirmed: Boolean) {
        if (confirmed) {
            val target = fragment.viewModel.pendingTarget(true)
            if (target != null) {
                (fragment.activity as? ArchiveHost)?.navigate(target)
            }
        }
    }
}
