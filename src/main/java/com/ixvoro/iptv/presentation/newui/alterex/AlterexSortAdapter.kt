/*
 * Shows each sort choice as a TextView row and reports clicks through onSelect, and the row whose
 * item index matches selectedIndex is drawn as selected, so changing selectedIndex redraws every
 * row.
 */
package com.ixvoro.iptv.presentation.newui.alterex

import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import b9.SortItem
import com.ixvoro.iptv.R

/** The rows of the catalogue's sort panel; the row of [selectedIndex] is shown selected. */
class AlterexSortAdapter(
    private val items: List<SortItem>,
    private val onSelect: (SortItem) -> Unit,
) : RecyclerView.Adapter<AlterexSortAdapter.RowHolder>() {

    /**
     * Holds a sort item's index, not a row position; -1 selects no row unless an item's index is
     * -1.
     */
    var selectedIndex: Int = -1
        set(value) {
            field = value
            // Rebinds every row so the old and new selected rows both redraw.
            notifyDataSetChanged()
        }

    /** The row of sort [index], or 0. */
    fun positionOf(index: Int): Int = items.indexOfFirst { it.index == index }.coerceAtLeast(0)

    override fun getItemCount(): Int = items.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RowHolder =
        RowHolder(LayoutInflater.from(parent.context).inflate(R.layout.newui_alterex_sort_item, parent, false) as TextView)

    override fun onBindViewHolder(holder: RowHolder, position: Int) {
        val item = items[position]
        holder.text.text = item.title
        holder.text.isSelected = item.index == selectedIndex
        // Set again on every bind so a recycled row reports the item it now shows.
        holder.text.setOnClickListener { onSelect(item) }
    }

    class RowHolder(val text: TextView) : RecyclerView.ViewHolder(text)
}
