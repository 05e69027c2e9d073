package com.ixvoro.iptv.presentation.mobile.newui

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

/** Puts [gap] between the cards of a grid: between columns and between rows, none at the edges. */
class CardSpacingDecoration(private val gap: Int) : RecyclerView.ItemDecoration() {

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        val position = parent.getChildAdapterPosition(view)
        val span = (parent.layoutManager as? GridLayoutManager)?.spanCount ?: 1
        if (position == RecyclerView.NO_POSITION) return
        val column = position % span
        // Each column gives up the same share of the gaps, so the cards stay one width.
        outRect.left = column * gap / span
        outRect.right = gap - (column + 1) * gap / span
        outRect.top = if (position >= span) gap else 0
    }
}
