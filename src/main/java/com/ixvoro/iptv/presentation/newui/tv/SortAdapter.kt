/*
 * Shows a fixed list of sort rows, so setting a new active sort redraws just the affected rows and
 * never the whole list.
 */
package com.ixvoro.iptv.presentation.newui.tv

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.ixvoro.iptv.R
import com.ixvoro.iptv.framework.data.enums.TvSortType

/** The sort panel: every [TvSortType] by its label, the active one marked; OK picks one. */
class SortAdapter(private val onSortPicked: (TvSortType) -> Unit) : RecyclerView.Adapter<SortAdapter.Holder>() {

    /**
     * Enum order fixes the row order, so a position indexes straight into this list.
     */
    private val sorts = TvSortType.values().toList()

    var activeSort: TvSortType = TvSortType.NUMBER
        set(value) {
            // The old row is redrawn to drop its mark and the new one to gain it; setting the same
            // value again redraws that one row twice.
            val old = field
            field = value
            notifyItemChanged(sorts.indexOf(old))
            notifyItemChanged(sorts.indexOf(value))
        }

    class Holder(view: View) : RecyclerView.ViewHolder(view) {
        val label: TextView = view.findViewById(R.id.ntv_item_label)
    }

    override fun getItemCount(): Int = sorts.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): Holder =
        Holder(LayoutInflater.from(parent.context).inflate(R.layout.ntv_panel_item, parent, false))

    override fun onBindViewHolder(holder: Holder, position: Int) {
        val sort = sorts[position]
        holder.label.text = sort.label
        // Set on every bind so a reused row clears a mark left from the sort it showed before.
        holder.itemView.isActivated = sort == activeSort
        holder.itemView.setOnClickListener { onSortPicked(sort) }
    }
}
