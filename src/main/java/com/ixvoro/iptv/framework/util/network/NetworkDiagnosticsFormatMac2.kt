package com.ixvoro.iptv.framework.util.network

internal object NetworkDiagnosticsFormatMac2 : (Byte) -> String {

    override fun invoke(value: Byte): String = String.format("%02X", value)
}
