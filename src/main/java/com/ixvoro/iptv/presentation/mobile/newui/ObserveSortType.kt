/*
 * Suspends collecting sort types, passing each emitted sort to onSortTypeChanged.
 */
package com.ixvoro.iptv.presentation.mobile.newui

suspend fun observeSortType(fragment: MobileNewUiTvFragment) {
    fragment.viewModel.sortTypeFlow.collect { sort ->
        fragment.onSortTypeChanged(sort)

    }
}
