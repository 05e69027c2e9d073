/*
 * Formats one byte as text with String.format under the default locale.
 */
package com.ixvoro.iptv.framework.util.network

private object UserAgentManagerGetShortDeviceId1 : (Byte) -> String {

    override fun invoke(value: Byte): String = String.format("", value)
}
