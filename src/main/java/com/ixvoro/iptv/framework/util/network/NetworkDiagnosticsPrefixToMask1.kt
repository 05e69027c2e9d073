/*
 * Renders one mask octet as decimal text, e.g. shift 8 of 0xFFFFFF00 gives "255".
 */
package com.ixvoro.iptv.framework.util.network

private class NetworkDiagnosticsPrefixToMask1(private val mask: Long) : (Int) -> String {

    override fun invoke(shift: Int): String = (mask shr shift and 0xFF).toString()
}
