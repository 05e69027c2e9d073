/*
 * Supplies the importer's private preferences file through a no-argument function.
 */
package com.ixvoro.iptv.framework.util.favorites

import android.content.Context
import android.content.SharedPreferences

/** Ленивые `SharedPreferences` импортёра избранного с сервера. */
private class ServerFavoritesPrefs(private val importer: ServerFavoritesImporter) : () -> SharedPreferences {
    /**
     * Each call resolves the file by the same fixed name through the importer's context, so every
     * call reaches one store.
     */
    override fun invoke(): SharedPreferences =
        importer.context.getSharedPreferences("server_favorites_import", Context.MODE_PRIVATE)
}
