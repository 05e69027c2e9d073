package com.ixvoro.iptv.framework.util.locale

import android.content.Context

/** The interface language the user picked; [AppLanguage.DEFAULT] until one is picked. */
object AppLanguageStore {
    private const val FILE = "app_language"
    private const val KEY = "language_tag"

    fun get(context: Context): AppLanguage {
        val tag = context.applicationContext.getSharedPreferences(FILE, Context.MODE_PRIVATE).getString(KEY, null)
        return AppLanguage.values().firstOrNull { it.tag == tag } ?: AppLanguage.DEFAULT
    }

    /** Writes at once; false when the write failed. */
    fun set(context: Context, language: AppLanguage): Boolean =
        context.applicationContext.getSharedPreferences(FILE, Context.MODE_PRIVATE).edit().putString(KEY, language.tag).commit()
}
