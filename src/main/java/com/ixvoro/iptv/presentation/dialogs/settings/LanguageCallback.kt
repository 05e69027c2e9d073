/*
 * Casts the picked value to AppLanguage and applies it on the host activity; the dialog is
 * dismissed only when applyLanguage returns false.
 */
package com.ixvoro.iptv.presentation.dialogs.settings

import com.ixvoro.iptv.framework.util.locale.AppLanguage
import com.ixvoro.iptv.framework.util.locale.LocaleSwitcher

internal class LanguageCallback(private val fragment: LanguageDialogFragment) : (Any?) -> Unit {
    override fun invoke(selectedValue: Any?) {
        val v = selectedValue as AppLanguage
        // Язык не применён — просто закрываем диалог.
        if (!LocaleSwitcher.applyLanguage(fragment.requireActivity(), v)) {
            fragment.dismiss()
        }
    }
}
