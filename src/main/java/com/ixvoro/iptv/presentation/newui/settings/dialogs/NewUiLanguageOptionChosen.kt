package com.ixvoro.iptv.presentation.newui.settings.dialogs

import android.content.Context
import com.ixvoro.iptv.framework.util.locale.AppLanguage
import com.ixvoro.iptv.framework.util.locale.LocaleManager

/**
 * Реакция на выбор языка в списке [NewUiLanguageDialogFragment]: применяет язык через [LocaleManager].
 */
internal fun newUiLanguageOptionChosen(context: Context, language: AppLanguage) {
    // Applied at once, with no confirmation step, unlike the interface scale dialog.
    LocaleManager.applyLanguage(context, language)
}
