package com.ixvoro.iptv.framework.util.startupmenu

import android.content.Context

/** Тело `by lazy` для prefs кеша стартового меню: файл `startup_menu_cache`. */
private class StartupMenuCachePrefs(private val cache: StartupMenuCache) : () -> android.content.SharedPreferences {
    /**
     * MODE_PRIVATE keeps this file private to the app, and every call with this name returns the
     * same shared instance.
     */
    override fun invoke(): android.content.SharedPreferences =
        cache.context.getSharedPreferences("startup_menu_cache", Context.MODE_PRIVATE)
}
