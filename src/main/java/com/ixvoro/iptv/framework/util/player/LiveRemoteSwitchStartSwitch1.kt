/*
 * Suspends to run the given block once and returns when it finishes.
 */
package com.ixvoro.iptv.framework.util.player

private suspend fun startLiveRemoteSwitch(block: suspend () -> Unit) {
    block()
}
