/*
 * Passes a focused card, with the holder's current section, to the section callbacks; it does
 * nothing while the holder has no section.
 */
package com.ixvoro.iptv.presentation.newui.home

import homemodel.SectionCallbacks

class HomeCardFocusCallback(
    private val holder: NewUiHomeFragmentAdapter.SectionViewHolder,
    private val callbacks: SectionCallbacks,
) : (NewUiHomeCard) -> Unit {
    override fun invoke(card: NewUiHomeCard) {
        holder.section?.let { callbacks.onCardFocus(it, card) }
    }
}
