package com.ixvoro.iptv.presentation.mobile.newui

import android.content.Context
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

/**
 * A vertical grid with as many columns as cards of at least [minCardWidth] fit, [gap] apart, in
 * the width the grid has (at least one).
 */
class CardGridLayoutManager(
    context: Context,
    private val minCardWidth: Int,
    private val gap: Int,
) : GridLayoutManager(context, 1) {

    override fun onLayoutChildren(recycler: RecyclerView.Recycler?, state: RecyclerView.State?) {
        val available = width - paddingLeft - paddingRight
        if (available > 0 && minCardWidth > 0) {
            val span = ((available + gap) / (minCardWidth + gap)).coerceAtLeast(1)
            if (span != spanCount) spanCount = span
        }
        super.onLayoutChildren(recycler, state)
    }
}
