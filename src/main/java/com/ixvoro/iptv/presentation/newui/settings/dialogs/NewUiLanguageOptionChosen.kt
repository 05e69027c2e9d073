package com.ixvoro.iptv.presentation.newui.settings.dialogs

import androidx.fragment.app.FragmentActivity
import com.ixvoro.iptv.framework.util.locale.AppLanguage
import com.ixvoro.iptv.framework.util.locale.LocaleSwitcher

/**
 * Реакция на выбор языка в списке [NewUiLanguageDialogFragment]: применяет язык через [LocaleManager].
 */
internal fun newUiLanguageOptionChosen(activity: FragmentActivity, language: AppLanguage) {
    // Applied at once, with no confirmation step, unlike the interface scale dialog.
    LocaleSwitcher.applyLanguage(activity, language)
}
