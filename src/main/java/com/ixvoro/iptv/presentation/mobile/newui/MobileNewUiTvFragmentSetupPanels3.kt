/*
 * Applies a chosen sort type: it clears pendingRestore and sets scrollToSelected before handing
 * the type to the view model, then closes the open panel.
 */
package com.ixvoro.iptv.presentation.mobile.newui

import com.ixvoro.iptv.framework.data.enums.TvSortType

/**
 * Ссылка на функцию MobileNewUiTvFragment$setupPanels$3.
 */
internal class MobileNewUiTvFragmentSetupPanels3(private val fragment: MobileNewUiTvFragment) : Function1<TvSortType, Unit> {
    override fun invoke(type: TvSortType) {
        fragment.pendingRestore = false
        fragment.scrollToSelected = true
        fragment.viewModel.setSortType(type)
        fragment.closeOpenPanel2()
    }
}
