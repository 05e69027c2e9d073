/*
 * Clears nearEndRunning under the view model's lock, the same lock loadNearEndPages uses.
 */
package com.ixvoro.iptv.presentation.newui.alterex

internal fun NewUiAlterexViewModel.clearNearEndFlag() {
    synchronized(this) { nearEndRunning = false }
}
