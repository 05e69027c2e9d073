/*
 * Reports the library-availability flag held by SwVideoDecoderGate, reading it on each call.
 */
package com.ixvoro.iptv.framework.util.player.swdecode

internal object SwVideoDecoderGateLibraryCheck : () -> Boolean {
    override fun invoke(): Boolean = SwVideoDecoderGate.libraryAvailable
}
