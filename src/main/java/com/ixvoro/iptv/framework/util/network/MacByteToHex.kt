/*
 * Formats one byte as two uppercase hex digits; -1 gives FF.
 */
package com.ixvoro.iptv.framework.util.network

internal object MacByteToHex : (Byte) -> String {

    override fun invoke(value: Byte): String = String.format("%02X", value)
}
