/*
 * Returns the named interface's hardware address as colon-joined bytes, or null when the interface
 * or address is absent or empty.
 */
package com.ixvoro.iptv.framework.util.network

import java.net.NetworkInterface

fun readMacAddress(name: String): String? =
    NetworkInterface.getByName(name)?.hardwareAddress?.takeIf { it.isNotEmpty() }?.joinToString(":", transform = MacByteToHex)
