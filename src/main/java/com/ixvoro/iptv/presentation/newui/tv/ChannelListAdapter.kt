package com.ixvoro.iptv.presentation.newui.tv

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.leanback.widget.HorizontalGridView
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import com.ixvoro.iptv.R
import model.ChannelItem
import tvstate.CachedPrograms

/**
 * Channel cards of the TV screen's list (or grid) and rows: number, name and the programme on
 * now. OK calls [onChannelOk], a long press [onChannelLongClick]; a card taking focus tells
 * [onChannelFocused]. A bound card asks for its programme ([requestProgram]) and a recycled one
 * lets the request go ([releaseProgram]).
 */
class ChannelListAdapter(
    private val onChannelOk: (ChannelItem) -> Unit,
    private val onChannelLongClick: (ChannelItem) -> Unit,
) : ListAdapter<ChannelItem, ChannelListAdapter.Holder>(Diff) {

    var onChannelFocused: ((ChannelItem) -> Unit)? = null
    var requestProgram: ((ChannelItem) -> Unit)? = null
    var releaseProgram: ((Int) -> Unit)? = null

    /** Grid (4 columns of cards) or list (one wide row per channel). */
    var isGrid: Boolean = true
        set(value) {
            if (field == value) return
            field = value
            notifyDataSetChanged()
        }

    /** Programmes fetched per channel id, shown on the cards. */
    var programs: Map<Int, CachedPrograms> = emptyMap()
        set(value) {
            field = value
            // A cached programme can arrive while the list binds its cards: then the cards are
            // told once the layout pass is over.
            val list = recyclerView
            if (list != null && list.isComputingLayout) list.post { notifyItemRangeChanged(0, itemCount, PROGRAM_PAYLOAD) }
            else notifyItemRangeChanged(0, itemCount, PROGRAM_PAYLOAD)
        }

    private var recyclerView: RecyclerView? = null

    override fun onAttachedToRecyclerView(recyclerView: RecyclerView) {
        super.onAttachedToRecyclerView(recyclerView)
        this.recyclerView = recyclerView
    }

    override fun onDetachedFromRecyclerView(recyclerView: RecyclerView) {
        this.recyclerView = null
        super.onDetachedFromRecyclerView(recyclerView)
    }

    class Holder(view: View) : RecyclerView.ViewHolder(view) {
        val number: TextView = view.findViewById(R.id.ntv_card_number)
        val name: TextView = view.findViewById(R.id.ntv_card_name)
        val program: TextView = view.findViewById(R.id.ntv_card_program)
        var channelId: Int = -1
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): Holder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.ntv_channel_card, parent, false)
        // In rows the cards keep a fixed width; in the list they fill the column.
        if (parent is HorizontalGridView) view.layoutParams.width = parent.resources.getDimensionPixelSize(R.dimen.ntv_card_width)
        return Holder(view)
    }

    override fun onBindViewHolder(holder: Holder, position: Int, payloads: MutableList<Any>) {
        if (payloads.isNotEmpty() && payloads.all { it == PROGRAM_PAYLOAD }) {
            bindProgram(holder, getItem(position))
            return
        }
        super.onBindViewHolder(holder, position, payloads)
    }

    override fun onBindViewHolder(holder: Holder, position: Int) {
        val channel = getItem(position)
        val details = channel.channel
        holder.channelId = details.id
        holder.number.text = details.number.toString()
        holder.name.text = details.name
        bindProgram(holder, channel)
        holder.itemView.setOnClickListener { onChannelOk(channel) }
        holder.itemView.setOnLongClickListener {
            onChannelLongClick(channel)
            true
        }
        holder.itemView.setOnFocusChangeListener { _, hasFocus ->
            if (hasFocus) onChannelFocused?.invoke(channel)
        }
        requestProgram?.invoke(channel)
    }

    override fun onViewRecycled(holder: Holder) {
        if (holder.channelId >= 0) releaseProgram?.invoke(holder.channelId)
        holder.channelId = -1
        super.onViewRecycled(holder)
    }

    private fun bindProgram(holder: Holder, channel: ChannelItem) {
        val now = System.currentTimeMillis() / 1000
        val current = programs[channel.channel.id]?.programs?.firstOrNull { now >= it.start && now < it.end }
        holder.program.text = current?.title.orEmpty()
        holder.program.visibility = if (current == null) View.GONE else View.VISIBLE
    }

    private object Diff : DiffUtil.ItemCallback<ChannelItem>() {
        override fun areItemsTheSame(oldItem: ChannelItem, newItem: ChannelItem) = oldItem.channel.id == newItem.channel.id
        override fun areContentsTheSame(oldItem: ChannelItem, newItem: ChannelItem) = oldItem == newItem
    }

    companion object {
        const val PROGRAM_PAYLOAD = "program"
    }
}

/** A row of the rows view: its title and the horizontal grid of its channel cards. */
class RowViewHolder(view: View) : RecyclerView.ViewHolder(view) {
    val title: TextView = view.findViewById(R.id.ntv_row_title)
    val grid: HorizontalGridView = view.findViewById(R.id.newUiRowsGrid)
}
