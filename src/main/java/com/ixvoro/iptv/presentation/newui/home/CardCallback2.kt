package com.ixvoro.iptv.presentation.newui.home

import homemodel.HomeCard
import homemodel.SectionCallbacks

class CardCallback2(
    private val holder: NewUiHomeSectionsAdapter.SectionViewHolder,
    private val callbacks: SectionCallbacks,
) : (HomeCard) -> Unit {
    override fun invoke(card: HomeCard) {
        // Focus events are ignored while the holder has no section.
        holder.section?.let { callbacks.onCardFocus(it, card) }
    }
}
