/*
 * Shows the archive picker's dates by name. The mark comes from each item's own isSelected flag,
 * so changing the selection means submitting a new list. Every row's click calls the same callback
 * without a position, so the receiver must find the chosen date some other way.
 */
package archiveui

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import channel.model.DateItem
import com.ixvoro.iptv.R

/** The dates of the archive picker; the chosen one is marked; OK on a date calls [onDateOk]. */
class DateAdapter(private val onDateOk: () -> Unit) : ListAdapter<DateItem, DateAdapter.Holder>(Diff) {

    class Holder(view: View) : RecyclerView.ViewHolder(view) {
        val label: TextView = view.findViewById(R.id.ntv_item_label)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): Holder =
        Holder(LayoutInflater.from(parent.context).inflate(R.layout.ntv_panel_item, parent, false))

    override fun onBindViewHolder(holder: Holder, position: Int) {
        val date = getItem(position)
        holder.label.text = date.name
        // The mark uses the activated state, which is independent of focus and of the selected
        // state.
        holder.itemView.isActivated = date.isSelected
        holder.itemView.setOnClickListener { onDateOk() }
    }

    private object Diff : DiffUtil.ItemCallback<DateItem>() {
        /**
         * Two dates with the same name are treated as one row.
         */
        override fun areItemsTheSame(oldItem: DateItem, newItem: DateItem) = oldItem.name == newItem.name
        override fun areContentsTheSame(oldItem: DateItem, newItem: DateItem) = oldItem == newItem
    }
}
