/*
 * Collects the view model's program cache through an ErrorCollector that gets the fragment and a
 * mutable reference seeded with an empty map. run stays suspended for as long as that collection
 * lasts.
 */
package com.ixvoro.iptv.presentation.mobile.newui

import collector.ErrorCollector
import com.ixvoro.iptv.framework.domain.model.dto.tv.channel.TvShowDTO
import kotlin.jvm.internal.Ref

class ObserveViewModelCollector(private val fragment: MobileNewUiTvFragment) {
    suspend fun run() {
        val prev = Ref.ObjectRef<Map<Int, TvShowDTO>>()
        prev.element = emptyMap()
        fragment.viewModel.programsCache.collect(ErrorCollector(prev, 3, fragment))
    }
}
