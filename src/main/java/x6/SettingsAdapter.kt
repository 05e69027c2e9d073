/*
 * Binds a list of SettingsItem into menu rows of icon, title, subtitle and detail. The subtitle
 * and detail views are hidden when their text is null or empty. updateItems swaps the list in
 * place, and a row click passes the item at the holder's current position to the callback.
 */
package x6

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.ixvoro.iptv.R
import e5.SettingsItem

/** Settings menu rows: icon, title and the optional subtitle and detail lines. */
class SettingsAdapter(
    items: List<SettingsItem>,
    private val onClick: (SettingsItem) -> Unit,
) : RecyclerView.Adapter<SettingsAdapter.Holder>() {

    private var items: List<SettingsItem> = items

    class Holder(view: View) : RecyclerView.ViewHolder(view) {
        val icon: ImageView = view.findViewById(R.id.item_image)
        val title: TextView = view.findViewById(R.id.item_title)
        val subtitle: TextView = view.findViewById(R.id.item_subtitle)
        val detail: TextView = view.findViewById(R.id.item_detail)
    }

    /** Replaces the rows, e.g. after a child dialog changed a setting. */
    fun updateItems(newItems: List<SettingsItem>) {
        items = newItems
        // Reports a change over positions 0 until newItems.size, with no inserts or removals
        // reported; when the count stays the same, for example 5 rows replaced by 5, every row
        // rebinds.
        notifyItemRangeChanged(0, newItems.size)
    }

    override fun getItemCount(): Int = items.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): Holder =
        Holder(LayoutInflater.from(parent.context).inflate(R.layout.item_settings_menu, parent, false))

    override fun onBindViewHolder(holder: Holder, position: Int) {
        val item = items[position]
        holder.icon.setImageResource(item.icon)
        holder.title.text = item.title
        holder.subtitle.text = item.subtitle
        // Visibility is set in both directions because holders are recycled, so a row without a
        // subtitle hides a view that an earlier item showed.
        holder.subtitle.visibility = if (item.subtitle.isNullOrEmpty()) View.GONE else View.VISIBLE
        holder.detail.text = item.detail
        holder.detail.visibility = if (item.detail.isNullOrEmpty()) View.GONE else View.VISIBLE
        // The item is looked up in items at click time through bindingAdapterPosition. After
        // updateItems, a click therefore reaches the current item at that position, not the one
        // captured at bind time.
        holder.itemView.setOnClickListener { onClick(items[holder.bindingAdapterPosition]) }
    }
}
