/*
 * Runs when the password dialog closes. It clears the fragment's dialog reference. If no correct
 * password was entered and a playback host exists, it records the elapsed time as the last action
 * and restores the saved channel.
 */
package com.ixvoro.iptv.presentation.mobile.legacy

import android.os.SystemClock

import kotlin.jvm.internal.Ref

internal class PasswordDialogDismissCallback(
    private val fragment: MobileTvChannelShowLiveSelectFragment,
    private val passwordVerified: Ref.BooleanRef
) : () -> Any {
    override operator fun invoke(): Any {
        // The reference is cleared first, so it is gone even when no restore follows.
        fragment.passwordDialog = null
        // Dialog closed without a correct password: fall back to the previous channel
        if (!passwordVerified.element && fragment.playbackHost != null) {
            if (fragment.isActiveForPlayback()) {
                fragment.getViewModel().updateLastActionTime(SystemClock.elapsedRealtime())
                fragment.restoreSavedChannel(preserveTime = -1)
            }
        }
        return Unit
    }
}
