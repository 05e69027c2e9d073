/*
 * Supplies the id of the process this code runs in, on each call.
 */
package com.ixvoro.iptv.framework.util.player.swdecode

internal object SwVideoDecoderHealthPid : () -> Int {
    override fun invoke(): Int = android.os.Process.myPid()
}
