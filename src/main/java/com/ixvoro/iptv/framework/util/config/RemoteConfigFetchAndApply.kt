package com.ixvoro.iptv.framework.util.config

import logging.AppLogger
import okhttp3.Request
import portal.PortalState
import portal.SortKeyFactory

/** Downloads config.json for the portal and applies it; returns whether the config changed. */
internal suspend fun RemoteConfigFetcher.fetchAndApply(portalOverride: String?): Boolean {
    // An explicit override wins over the current portal; with neither, no request is made.
    val portal = portalOverride ?: PortalState.current ?: run {
        // Пока портал не определён, fetch пропускаем — URL зависит от портала.
        AppLogger.log("RemoteConfigFetcher: portal not resolved yet — fetch skipped (AC-3.5)")
        return false
    }
    // Only the exact value "ru" selects the RU host and key; every other portal uses the default
    // pair.
    val baseUrl = (if (portal == "ru") "https://cfg.iptv-provider.example/portalru" else "https://cfg.iptv-provider.example/portal").trimEnd('/')
    val url = "$baseUrl/config.json"
    return runCatching {
        val request = Request.Builder()
            .url(url)
            .header("X-Config-Key", if (portal == "ru") "CONFIG_KEY_RU_PLACEHOLDER" else "CONFIG_KEY_PLACEHOLDER")
            .method("GET", null)
            .build()
        // При отмене корутины вызов отменяется.
        awaitResponse(request).use { response ->
            if (!response.isSuccessful) {
                AppLogger.log("RemoteConfigFetcher: config.json HTTP ${response.code} (portal=$portal)")
                return@use false
            }
            val body = response.body?.string()
            // An empty or blank body counts as unchanged and leaves the config untouched.
            if (body.isNullOrBlank()) return@use false
            val changed = SortKeyFactory.applyConfig(body, portal)
            AppLogger.log("RemoteConfigFetcher: applied config.json (portal=$portal, changed=$changed)")
            changed
        }
    }.getOrElse { error ->
        AppLogger.log("RemoteConfigFetcher: fetch failed - ${error.message}")
        // Any exception, including one from applyConfig, is logged and reported as unchanged.
        false
    }
}
