/*
 * Turns a sort type into its display text by resolving its labelRes string resource through the
 * fragment.
 */
package com.ixvoro.iptv.presentation.mobile.newui

import com.ixvoro.iptv.framework.data.enums.TvSortType

/**
 * Лямбда MobileNewUiTvFragment$setupPanels$2.
 */
internal class MobileNewUiTvFragmentSetupPanels2(private val fragment: MobileNewUiTvFragment) : Function1<TvSortType, String> {
    override fun invoke(t: TvSortType): String = fragment.getString(t.labelRes)
}
