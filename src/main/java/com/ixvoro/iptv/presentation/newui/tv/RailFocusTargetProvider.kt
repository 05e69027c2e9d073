/*
 * Picks the grid to focus for a rail item by checking, in order, a visible categories panel, the
 * BROADCAST_B state, then a non-empty channel list.
 */
package com.ixvoro.iptv.presentation.newui.tv

import android.view.View

import androidx.leanback.widget.VerticalGridView

import startupmenu.StartupMenuItem

/** Поставщик фокус-цели рейла: активная зона контента (сетка категорий / зона B / список каналов). */
internal class RailFocusTargetProvider(private val fragment: NewUiTvFragment) :
    kotlin.jvm.functions.Function1<StartupMenuItem, VerticalGridView?> {
    override fun invoke(item: StartupMenuItem): VerticalGridView? {
            val f = fragment
            return when {
                f.categoriesPanel.visibility == View.VISIBLE -> f.categoriesGrid
                f.shownState == NewUiTvFragment.ShownState.BROADCAST_B -> {
                    // Сначала применяем отложенный выбор канала, если он есть.
                    f.pendingSelectionId?.let {
                        f.focusChannelOrDefault(it, false)
                    }
                    // In BROADCAST_B a non-focusable rowsGrid yields null, and the channel-list
                    // branch below is not tried.
                    if (f.rowsGrid.isFocusable) {
                        f.rowsGrid
                    } else null
                }
                // An empty list adapter gives null, so no grid is offered.
                f.listAdapter.itemCount > 0 -> f.listGrid
                else -> null
            }
    }
}
