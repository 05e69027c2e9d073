package com.ixvoro.iptv.presentation.newui.home

import homemodel.SectionCallbacks

/** Передаёт карточку вместе с текущей секцией холдера в колбэк секций. */
class HomeCardClickCallback(
    private val holder: NewUiHomeFragmentAdapter.SectionViewHolder,
    private val callbacks: SectionCallbacks,
) : (NewUiHomeCard) -> Unit {
    override fun invoke(card: NewUiHomeCard) {
        // The section is read at click time; if the holder has none, the click is dropped.
        holder.section?.let { callbacks.onCardClick(it, card) }
    }
}
