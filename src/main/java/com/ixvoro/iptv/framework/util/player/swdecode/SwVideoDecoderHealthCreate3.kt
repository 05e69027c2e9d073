/*
 * Supplies wall-clock milliseconds since the Unix epoch, read fresh on each call.
 */
package com.ixvoro.iptv.framework.util.player.swdecode

internal object SwVideoDecoderHealthClock : () -> Long {
    override fun invoke(): Long = System.currentTimeMillis()
}
