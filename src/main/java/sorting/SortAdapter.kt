/*
 * Shows the first visibleCount channel sort orders as rows and passes a tapped row's order to
 * onPick; the row layout's root is cast to TextView, so that root must be one.
 */
package sorting

import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.ixvoro.iptv.R
import com.ixvoro.iptv.framework.data.enums.TvSortType

/** The channel sort orders on a touch screen; a tap gives the order. At most [visibleCount] are listed. */
class SortAdapter(
    private val onPick: (TvSortType) -> Unit,
    visibleCount: Int,
) : RecyclerView.Adapter<SortAdapter.Holder>() {

    /**
     * take keeps the enum's declaration order; a count above the number of orders lists all of
     * them.
     */
    private val items = TvSortType.values().take(visibleCount)

    class Holder(val text: TextView) : RecyclerView.ViewHolder(text)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): Holder =
        Holder(LayoutInflater.from(parent.context).inflate(R.layout.m_item_archive_date, parent, false) as TextView)

    override fun getItemCount(): Int = items.size

    override fun onBindViewHolder(holder: Holder, position: Int) {
        val item = items[position]
        holder.text.text = item.label
        holder.text.setOnClickListener { onPick(item) }
    }
}
