/*
 * Enumerates two kinds of network link: wired Ethernet and Wi-Fi.
 */
package com.ixvoro.iptv.framework.util.network

enum class NetworkDiagnosticsKind {
    ETHERNET,
    WIFI,
}
