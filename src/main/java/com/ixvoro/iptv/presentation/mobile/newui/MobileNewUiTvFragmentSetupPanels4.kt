/*
 * Extracts the numeric id from a GenreDTO; nothing else about the genre is read.
 */
package com.ixvoro.iptv.presentation.mobile.newui

import com.ixvoro.iptv.framework.domain.model.dto.common.GenreDTO

/**
 * Лямбда MobileNewUiTvFragment$setupPanels$4.
 */
internal object MobileNewUiTvFragmentSetupPanels4 : Function1<GenreDTO, Int> {
    override fun invoke(it: GenreDTO): Int = it.id
}
