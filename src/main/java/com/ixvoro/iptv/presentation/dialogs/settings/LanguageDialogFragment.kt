/*
 * Offers every AppLanguage with its localized name, takes the current one from AppLanguageStore
 * and hands the pick to LanguageCallback.
 */
package com.ixvoro.iptv.presentation.dialogs.settings

import android.content.Context
import com.ixvoro.iptv.R
import com.ixvoro.iptv.framework.util.locale.AppLanguage
import com.ixvoro.iptv.framework.util.locale.AppLanguageStore

/** Language of the app's interface. */
class LanguageDialogFragment : SettingsOptionDialogFragment<AppLanguage>() {

    override val titleRes: Int get() = R.string.language

    /**
     * One row per enum constant, in declaration order.
     */
    override fun options(context: Context): List<Pair<AppLanguage, String>> =
        AppLanguage.values().map { it to context.getString(labelRes(it)) }

    override fun current(context: Context): AppLanguage = AppLanguageStore.get(context)

    override val onPick: (Any?) -> Any? = { LanguageCallback(this).invoke(it) }

    companion object {
        /**
         * The when has no else branch, so a new AppLanguage constant will not compile until it
         * gets a label here.
         */
        fun labelRes(language: AppLanguage): Int = when (language) {
            AppLanguage.RU -> R.string.language_ru
            AppLanguage.EN -> R.string.language_en
            AppLanguage.HE -> R.string.language_he
        }
    }
}
