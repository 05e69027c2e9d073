/*
 * Applies a chosen genre: it clears pendingRestore, requests a scroll to the selected item, passes
 * the id and title to the view model, closes the open panel and logs the choice.
 */
package com.ixvoro.iptv.presentation.mobile.newui

import com.ixvoro.iptv.framework.domain.model.dto.common.GenreDTO
import logging.AppLogger
/**
 * Ссылка на функцию MobileNewUiTvFragment$setupPanels$6.
 */
internal class MobileNewUiTvFragmentSetupPanels6(private val fragment: MobileNewUiTvFragment) : Function1<GenreDTO, Unit> {
    override fun invoke(it: GenreDTO) {
        val genreId = it.id
        fragment.pendingRestore = false
        fragment.scrollToSelected = true
        fragment.viewModel.selectGenre(genreId, it.title)
        // Categories are redrawn after the genre change has been applied.
        fragment.updateCategories(fragment.viewModel.categoriesState.value)
        fragment.closeOpenPanel2()
        AppLogger.log("MobileNewUiTv: категория «${it.title}» (id=$genreId) выбрана")
    }
}
