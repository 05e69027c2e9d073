package com.ixvoro.iptv.presentation.mobile.newui

import com.ixvoro.iptv.framework.data.local_data.auth_data.AuthDataStore
import com.ixvoro.iptv.framework.domain.model.dto.alterex.select.AlterexShowDTO_Num2
import com.ixvoro.iptv.presentation.newui.alterex.NewUiAlterexViewModel
import filters.VideotekaFilter
import items.CategoryChip
import n8.AlterexChipListener
import settings.SettingsStorage

/**
 * The 18+ gate of the touch catalogue: an adult genre or film opens only while the adult session
 * is open, otherwise after the right password ([askPassword] shows the dialog and reports whether
 * it was right).
 */
internal class MobileNewUiAlterexAdultGate(
    val settingsStorage: SettingsStorage,
    val viewModel: NewUiAlterexViewModel,
    private val askPassword: ((Boolean) -> Unit) -> Unit,
) {
    /** Shows the password dialog; [onResult] gets true when the password was right. */
    fun requestPassword(onResult: (Boolean) -> Unit) = askPassword(onResult)

    /** Genre [chip] is shown (the password, if it needs one, was asked before). */
    fun applyChip(chip: CategoryChip) = viewModel.selectGenre(chip.id, chip.name)

    /** [callback] gets [show] at once, or after the password when it is adult and the session is closed. */
    fun onCardTap(show: AlterexShowDTO_Num2, callback: (AlterexShowDTO_Num2) -> Unit) {
        if (VideotekaFilter.isAdult(show) && !settingsStorage.isAdultUnlocked()) {
            requestPassword(AdultCardPasswordCallback(callback, show))
        } else {
            callback(show)
        }
    }

    /** [listener] gets [chip] at once, or after the password when its genre is adult and the session is closed. */
    fun onChipTap(chip: CategoryChip, listener: AlterexChipListener) {
        if (VideotekaFilter.requiresAdultPassword(chip.name, settingsStorage.isAdultUnlocked())) {
            requestPassword(AdultChipPasswordCallback(listener, chip))
        } else {
            listener.onChipSelected(chip)
        }
    }
}

/** The adult session as any settings store sees it (the app's store keeps it; else the attached one). */
internal fun SettingsStorage.isAdultUnlocked(): Boolean =
    (this as? AuthDataStore)?.isAdultUnlocked() ?: AuthDataStore.adultSessionOpen()
