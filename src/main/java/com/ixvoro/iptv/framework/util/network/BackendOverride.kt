package com.ixvoro.iptv.framework.util.network

/**
 * The one setting that points the app's coded backend hosts elsewhere: the system property
 * "iptv.backend" (for example http://127.0.0.1:8080). When it is set, the scheme, host and port of
 * every coded backend URL are replaced by it and the path and query stay; unset, URLs are used as coded.
 */
object BackendOverride {
    const val PROPERTY = "iptv.backend"

    @JvmStatic
    fun url(coded: String): String {
        val base = System.getProperty(PROPERTY)?.trimEnd('/') ?: return coded
        val match = Regex("^[a-zA-Z][a-zA-Z0-9+.-]*://[^/?#]*").find(coded) ?: return coded
        return base + coded.substring(match.range.last + 1)
    }
}
