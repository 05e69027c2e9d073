package com.ixvoro.iptv.presentation.mobile

/** Действие, выполняемое после отпускания защиты. */
internal object GuardReleasedAction : () -> Unit {
    override fun invoke() {
        // Delegates entirely to MobileRevokeGuard.revoke and keeps no state of its own.
        MobileRevokeGuard.revoke()
    }
}
