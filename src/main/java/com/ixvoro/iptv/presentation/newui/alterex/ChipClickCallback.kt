package com.ixvoro.iptv.presentation.newui.alterex

import items.CategoryChip

/** Подтверждение пароля 18+ для чипа. Отмена — фильтр не меняется. */
internal class ChipClickCallback(
    private val fragment: NewUiAlterexFragment,
    private val category: CategoryChip,
) : (Any?) -> Any? {
    override fun invoke(input: Any?): Any? {
        // Only true applies the category. A null or non-Boolean input throws.
        if (input as Boolean) {
            fragment.applyCategory(category)
        }
        // Отмена — фильтр не меняем.
        return Unit
    }
}
