package com.ixvoro.iptv.presentation.newui.alterex

import filters.VideotekaFilter
import items.CategoryChip
import logging.AppLogger

/**
 * Клик/Enter по чипу: если категория требует пароль 18+ — спрашиваем пароль
 * и только по подтверждению включаем фильтр; иначе сразу.
 */
internal class CategoryChipHandler(
    private val fragment: NewUiAlterexFragment,
) : (Any?) -> Any? {
    override fun invoke(input: Any?): Any? {
        val category = input as CategoryChip
        // The check uses the chip's name and the current adult setting. Only this branch logs, and
        // the filter waits for the callback.
        if (VideotekaFilter.needsPassword(category.name, fragment.settingsStorage.isAdultAllowed())) {
            AppLogger.log("NewUiAlterex: категория «${category.name}» 18+ — запрошен пароль")
            fragment.requestPassword(ChipClickCallback(fragment, category))
        } else {
            fragment.applyCategory(category)
        }
        return Unit
    }
}
