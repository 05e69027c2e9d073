package com.ixvoro.iptv.presentation.newui.alterex

import com.ixvoro.iptv.framework.domain.model.dto.alterex.select.AlterexShowDTO_Num2

/** Подтверждение пароля для карточки 18+. Подтвердил — открываем карточку, не подтвердил — ничего. */
internal class CardClickCallback(
    private val fragment: NewUiAlterexFragment,
    private val num: AlterexShowDTO_Num2,
) : (Any?) -> Any? {
    override fun invoke(input: Any?): Any? {
        // Input must be a Boolean. A null or any other type throws rather than counting as a
        // refusal.
        if (input as Boolean) {
            fragment.openShow(num)
        }
        // Не подтвердил — ничего не делаем.
        return Unit
    }
}
