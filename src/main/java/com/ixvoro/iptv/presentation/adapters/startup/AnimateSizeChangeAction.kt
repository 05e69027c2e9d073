/*
 * Does nothing when invoked; usable wherever a no-argument callback is required.
 */
package com.ixvoro.iptv.presentation.adapters.startup

object AnimateSizeChangeAction : () -> Unit {
    override fun invoke() {
        // No-op callback
    }
}
