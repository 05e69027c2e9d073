/*
 * Maps each TvSortType to itself, so the value passed in is returned unchanged.
 */
package com.ixvoro.iptv.presentation.mobile.newui

import com.ixvoro.iptv.framework.data.enums.TvSortType

/**
 * Лямбда MobileNewUiTvFragment$setupPanels$1.
 */
internal object MobileNewUiTvFragmentSetupPanels1 : Function1<TvSortType, TvSortType> {
    override fun invoke(it: TvSortType): TvSortType = it
}
