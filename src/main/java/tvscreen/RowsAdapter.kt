package tvscreen

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import com.ixvoro.iptv.R
import com.ixvoro.iptv.presentation.newui.tv.ChannelListAdapter
import com.ixvoro.iptv.presentation.newui.tv.RowViewHolder
import model.ChannelItem
import tvstate.ChannelGroup

/**
 * The channel rows by tag: each row a titled horizontal grid of channel cards. OK on a card gives
 * the channel and the row id, focus settling on a card gives the channel.
 */
class RowsAdapter(
    private val onCardOk: (ChannelItem, Int?) -> Unit,
    private val onCardFocused: (ChannelItem) -> Unit,
    private val onCardLongClick: (ChannelItem) -> Unit,
) : ListAdapter<ChannelGroup, RowViewHolder>(Diff) {

    /** (row, column) to select when that row is bound. */
    var focusTarget: Pair<Int, Int>? = null

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RowViewHolder =
        RowViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.ntv_row, parent, false))

    override fun onBindViewHolder(holder: RowViewHolder, position: Int) {
        val row = getItem(position)
        holder.title.text = row.name
        val cards = ChannelListAdapter({ onCardOk(it, row.id) }, onCardLongClick)
        cards.isGrid = true
        cards.onChannelFocused = onCardFocused
        holder.grid.adapter = cards
        cards.submitList(row.channels)
        focusTarget?.let { (targetRow, column) ->
            if (targetRow == position) holder.grid.selectedPosition = column
        }
    }

    private object Diff : DiffUtil.ItemCallback<ChannelGroup>() {
        override fun areItemsTheSame(oldItem: ChannelGroup, newItem: ChannelGroup) = oldItem.id == newItem.id
        override fun areContentsTheSame(oldItem: ChannelGroup, newItem: ChannelGroup) = oldItem == newItem
    }
}
