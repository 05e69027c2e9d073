package adapters

import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.ixvoro.iptv.R
import com.ixvoro.iptv.framework.domain.model.dto.common.GenreDTO

/**
 * A touch list of genres in a side panel; a tap gives the genre. [visibleRows] is how many rows
 * the panel shows without scrolling (it sets the minimum row height share).
 */
class ChannelListAdapter(
    private val onTap: (GenreDTO) -> Unit,
    private val visibleRows: Int,
) : RecyclerView.Adapter<ChannelListAdapter.Holder>() {

    var items: List<GenreDTO> = emptyList()

    class Holder(val text: TextView) : RecyclerView.ViewHolder(text)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): Holder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.m_item_archive_date, parent, false) as TextView
        if (parent.height > 0 && visibleRows > 0) view.minHeight = parent.height / visibleRows
        return Holder(view)
    }

    override fun getItemCount(): Int = items.size

    override fun onBindViewHolder(holder: Holder, position: Int) {
        val item = items[position]
        holder.text.text = item.title
        holder.text.setOnClickListener {
            val at = holder.bindingAdapterPosition
            if (at != RecyclerView.NO_POSITION) onTap(items[at])
        }
    }
}
