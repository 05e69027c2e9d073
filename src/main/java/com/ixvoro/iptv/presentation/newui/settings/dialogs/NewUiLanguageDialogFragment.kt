/*
 * Builds the options from AppLanguage constants in declaration order, so the labels, the selected
 * index and the picked index all share that order.
 */
package com.ixvoro.iptv.presentation.newui.settings.dialogs

import com.ixvoro.iptv.R
import com.ixvoro.iptv.framework.util.locale.AppLanguage
import com.ixvoro.iptv.framework.util.locale.AppLanguageStore

/** The language of the app; a pick applies at once. */
class NewUiLanguageDialogFragment : NewUiOptionDialogFragment() {

    override val title: String
        get() = getString(R.string.newui_settings_item_language)

    /**
     * Each language is named in its own language, with the first letter upper-cased.
     */
    override val optionLabels: ArrayList<String>
        get() = ArrayList(AppLanguage.values().map { it.toLocale().getDisplayLanguage(it.toLocale()).replaceFirstChar(Char::uppercase) })

    /**
     * A stored value that is not found gives -1, so no option is marked.
     */
    override val selectedOptionIndex: Int
        get() = AppLanguage.values().indexOf(AppLanguageStore.get(requireContext()))

    override fun onOptionSelected(optionIndex: Int) {
        // An index outside the constants is ignored.
        val language = AppLanguage.values().getOrNull(optionIndex) ?: return
        // The activity is captured before dismiss, because requireActivity may throw once the
        // dialog is gone.
        val activity = requireActivity()
        dismiss()
        newUiLanguageOptionChosen(activity, language)
    }
}
