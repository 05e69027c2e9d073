/*
 * Applies the chosen sort type, then updates the pending selection or focus state and moves focus
 * back to the sort button.
 */
package com.ixvoro.iptv.presentation.newui.tv

import com.ixvoro.iptv.framework.data.enums.TvSortType
import tvui.SelectionState

// Выбор сортировки; фокус возвращается на кнопку сортировки.
internal class SetupAdapters12(private val fragment: NewUiTvFragment
):(TvSortType) -> Unit {
    override fun invoke(p1: TvSortType) {
        val type=p1
        with(fragment) {
            getViewModel().setSortType(type);
            when(shownState.ordinal) {
                // A null pendingSelectionId leaves stateListener unchanged.
                0 -> pendingSelectionId?.let { stateListener=SelectionState(it.toInt(),false) };
                else -> pendingFocus=false };
            sortButton.requestFocus() } } }
