package com.ixvoro.iptv.presentation.newui.alterex

import filters.VideotekaFilter
import gridmodel.GridCard

/**
 * Клик/Enter по карточке сетки. Карточку 18+ — если она не разрешена
 * настройками — открываем только после подтверждения пароля, иначе сразу.
 */
internal class GridCardHandler(
    private val fragment: NewUiAlterexFragment,
) : (Any?) -> Any? {
    override fun invoke(input: Any?): Any? {
        val card = input as GridCard
        // A show id the ViewModel cannot find makes the click do nothing.
        fragment.vm.findShow(card.showId)?.let { num ->
            if (VideotekaFilter.isAdult(num) &&
                !fragment.settingsStorage.isAdultAllowed()
            ) {
                fragment.requestPassword(CardClickCallback(fragment, num))
            } else {
                fragment.openShow(num)
            }
        }
        return Unit
    }
}
