/*
 * Applies the chosen sort item and records focus position 0 for the current screen. It then
 * focuses the sort button while the announcement is set to "выбор применён".
 */
package com.ixvoro.iptv.presentation.newui.alterex

import b9.SortItem
import com.ixvoro.iptv.framework.data.enums.SortByType
import com.ixvoro.iptv.presentation.newui.`NewUiFocusMemory$Screen` as Screen
import q8.FocusMemory

class SortItemSelectHandler(private val fragment: NewUiAlterexFragment) : (Any?) -> Unit {
    override fun invoke(p1: Any?) {
        val item = p1 as SortItem
        // An index outside SortByType's values (for example -1) skips the sort change and the
        // focus memory, but the button is still refocused.
        SortByType.values().getOrNull(item.index)?.let { sort ->
            fragment.viewModel.changeSort(sort)
            FocusMemory.remember(Screen.ALTEREX, fragment.viewModel.state.value.screen, 0)
        }
        val focusSortButton = SortButtonFocus(fragment)
        fragment.announcement = "выбор применён"
        // The finally block resets the announcement to "потеря фокуса" even if the focus request
        // throws.
        try {
            focusSortButton()
        } finally {
            fragment.announcement = "потеря фокуса"
        }
    }
}
