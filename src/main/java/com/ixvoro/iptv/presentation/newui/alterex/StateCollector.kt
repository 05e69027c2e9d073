package com.ixvoro.iptv.presentation.newui.alterex

import gridmodel.GridCard
import kotlinx.coroutines.flow.FlowCollector

/**
 * The collectors of [NewUiAlterexFragment.observeState]: [index] 0 the loading flag, 1 the genre
 * lock, 2 the notice, 3 the cards.
 */
internal class StateCollector(
    private val fragment: NewUiAlterexFragment,
    private val index: Int,
) : FlowCollector<Any?> {
    @Suppress("UNCHECKED_CAST")
    override suspend fun emit(value: Any?) {
        when (index) {
            0 -> fragment.showLoading(value as Boolean)
            1 -> fragment.lockCategories(value as Boolean)
            2 -> fragment.showNotice(value as Int)
            else -> fragment.showCards(value as List<GridCard>)
        }
    }
}
