/*
 * Extracts the title string from a GenreDTO; the id and other fields are not read.
 */
package com.ixvoro.iptv.presentation.mobile.newui

import com.ixvoro.iptv.framework.domain.model.dto.common.GenreDTO

/**
 * Лямбда MobileNewUiTvFragment$setupPanels$5.
 */
internal object MobileNewUiTvFragmentSetupPanels5 : Function1<GenreDTO, String> {
    override fun invoke(it: GenreDTO): String = it.title
}
