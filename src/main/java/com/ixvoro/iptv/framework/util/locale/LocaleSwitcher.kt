package com.ixvoro.iptv.framework.util.locale

import android.content.Context
import android.content.res.Configuration
import androidx.fragment.app.FragmentActivity
import logging.AppLogger
import java.util.Locale

/** Switches the interface language: stores it, applies the locale and restarts through the splash. */
object LocaleSwitcher {

    /**
     * Returns false when nothing changed (the language is already in use or could not be stored);
     * the caller then only closes its dialog.
     */
    fun applyLanguage(activity: FragmentActivity, language: AppLanguage): Boolean {
        if (AppLanguageStore.get(activity) == language) return false
        if (!AppLanguageStore.set(activity, language)) return false
        AppLogger.log("LocaleSwitcher: язык интерфейса = ${language.tag}")
        apply(activity, language)
        LanguageApplyHandler(this).invoke(activity)
        return true
    }

    /** Puts the stored language into the process default and the app's and activity's resources. */
    @Suppress("DEPRECATION")
    fun apply(context: Context, language: AppLanguage = AppLanguageStore.get(context)) {
        val locale: Locale = language.toLocale()
        Locale.setDefault(locale)
        for (res in listOf(context.applicationContext.resources, context.resources)) {
            val config = Configuration(res.configuration)
            config.setLocale(locale)
            res.updateConfiguration(config, res.displayMetrics)
        }
    }
}
