/*
 * Shows a genre's channels as rows of number, title and favourite mark, and passes a tapped
 * channel to onTap. DiffUtil matches rows by entity id, so a resubmitted list rebinds only the
 * rows whose data changed. Setting selectedChannelId redraws nothing by itself.
 * notifyChannelChanged rebinds one row so that it reads the selection again, which lets the caller
 * refresh the old and the new row.
 */
package livetv

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import channel.model.TvChannelsOrderedDto
import com.ixvoro.iptv.R

/** The channels of a genre on a touch screen: number, name, favourite mark; the selected one is marked. */
class ChannelAdapter(private val onTap: (TvChannelsOrderedDto) -> Unit) :
    ListAdapter<TvChannelsOrderedDto, ChannelAdapter.Holder>(Diff) {

    /** The channel drawn as selected. */
    var selectedChannelId: Int? = null

    class Holder(view: View) : RecyclerView.ViewHolder(view) {
        val number: TextView = view.findViewById(R.id.m_live_channel_number)
        val title: TextView = view.findViewById(R.id.m_live_channel_title)
        val favourite: View = view.findViewById(R.id.m_live_channel_favourite)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): Holder =
        Holder(LayoutInflater.from(parent.context).inflate(R.layout.m_item_live_channel, parent, false))

    override fun onBindViewHolder(holder: Holder, position: Int) {
        val item = getItem(position)
        holder.number.text = item.entity.number.toString()
        holder.title.text = item.entity.title
        holder.favourite.visibility = if (item.entity.favourite == 1) View.VISIBLE else View.GONE
        // A row is selected only when its entity id equals selectedChannelId, so a null selection
        // marks no row.
        holder.itemView.isSelected = item.entity.id == selectedChannelId
        holder.itemView.setOnClickListener {
            // The position is read when the tap happens, not when the row is bound, so a row moved
            // by a later update still reports its current channel. NO_POSITION means the row is
            // being removed or is not laid out, and the tap is dropped.
            val at = holder.bindingAdapterPosition
            if (at != RecyclerView.NO_POSITION) onTap(getItem(at))
        }
    }

    /** Redraws the row of [channelId], if it is in the list. */
    fun notifyChannelChanged(channelId: Int?) {
        if (channelId == null) return
        // This is a linear scan of the current list; an id not found gives -1 and nothing is
        // redrawn.
        val index = currentList.indexOfFirst { it.entity.id == channelId }
        if (index >= 0) notifyItemChanged(index)
    }

    private object Diff : DiffUtil.ItemCallback<TvChannelsOrderedDto>() {
        /**
         * Rows are the same channel when their ids match. Contents are compared with the DTO's
         * equals, so any changed field rebinds the row.
         */
        override fun areItemsTheSame(oldItem: TvChannelsOrderedDto, newItem: TvChannelsOrderedDto) =
            oldItem.entity.id == newItem.entity.id
        override fun areContentsTheSame(oldItem: TvChannelsOrderedDto, newItem: TvChannelsOrderedDto) = oldItem == newItem
    }
}
