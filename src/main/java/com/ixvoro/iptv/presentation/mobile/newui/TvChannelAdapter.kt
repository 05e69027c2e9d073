/*
 * Binds the channels of a diffed list, each card showing number and name and wiring tap and long
 * press to the item it was bound with. Items match by channel id and compare by ChannelItem's
 * equality, so a changed channel rebinds in place. Each bind asks for that channel's programme and
 * records the channel id in the holder. Recycling hands that id to releaseProgramFor, so requests
 * and releases pair up per view.
 */
package com.ixvoro.iptv.presentation.mobile.newui

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import com.ixvoro.iptv.R
import model.ChannelItem

/**
 * The touch TV screen's channels (cards in a grid, or rows): a tap calls [onTap], a long press
 * [onLongClick]; a bound card asks for its programme ([requestProgramFor]), a recycled one lets it
 * go ([releaseProgramFor]).
 */
class TvChannelAdapter(
    private val onTap: (ChannelItem) -> Unit,
    private val onLongClick: (ChannelItem) -> Unit,
) : ListAdapter<ChannelItem, TvChannelAdapter.Holder>(Diff) {

    class Holder(view: View) : RecyclerView.ViewHolder(view) {
        val number: TextView = view.findViewById(R.id.ntv_card_number)
        val name: TextView = view.findViewById(R.id.ntv_card_name)
        /**
         * Set on bind and cleared on recycle, so a view recycled twice releases its channel only
         * once.
         */
        var channelId: Int? = null
    }

    var onChannelSelectCallback: (ChannelItem) -> Unit = {}
    var requestProgramFor: (ChannelItem) -> Unit = {}
    var releaseProgramFor: (Int) -> Unit = {}

    /** Grid or list: a change rebinds every card. */
    var isGridLayout: Boolean = true
        set(value) {
            if (field == value) return
            field = value
            // Rebinds every card, so requestProgramFor runs again for each bound one.
            notifyItemRangeChanged(0, itemCount)
        }

    val items: List<ChannelItem> get() = currentList

    fun submitItems(list: List<ChannelItem>, onCommitted: Runnable) = submitList(list, onCommitted)

    /**
     * -1 when the channel is not in the current list.
     */
    fun positionOf(channelId: Int): Int = currentList.indexOfFirst { it.channel.id == channelId }

    fun notifyChannel(position: Int?, payload: Any) {
        // A null or out-of-range position, such as -1 from positionOf, is ignored; with 10 items,
        // position 10 is skipped too.
        if (position != null && position in 0 until itemCount) notifyItemChanged(position, payload)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): Holder =
        Holder(LayoutInflater.from(parent.context).inflate(R.layout.ntv_channel_card, parent, false))

    override fun onBindViewHolder(holder: Holder, position: Int) {
        val item = getItem(position)
        holder.channelId = item.channel.id
        holder.number.text = item.channel.number.toString()
        holder.name.text = item.channel.name
        holder.itemView.setOnClickListener { onTap(item) }
        holder.itemView.setOnLongClickListener { onLongClick(item); true }
        requestProgramFor(item)
    }

    override fun onViewRecycled(holder: Holder) {
        holder.channelId?.let(releaseProgramFor)
        holder.channelId = null
    }

    private object Diff : DiffUtil.ItemCallback<ChannelItem>() {
        override fun areItemsTheSame(oldItem: ChannelItem, newItem: ChannelItem) = oldItem.channel.id == newItem.channel.id
        override fun areContentsTheSame(oldItem: ChannelItem, newItem: ChannelItem) = oldItem == newItem
    }

    companion object {
        const val PAYLOAD_PROGRAM = "program"
        const val PAYLOAD_SELECTION = "selection"
    }
}
