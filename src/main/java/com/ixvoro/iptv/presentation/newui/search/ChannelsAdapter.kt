/*
 * Works as a flat adapter over a list that submitList replaces whole. Each bind fills the number,
 * name and logo and sets click and long-click listeners that capture that row's item. The host
 * decides what OK and the long press do.
 */
package com.ixvoro.iptv.presentation.newui.search

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import channel.model.TvChannelsOrderedDto
import com.bumptech.glide.Glide
import com.ixvoro.iptv.R

/** The channel tiles of the search: number, logo and name; OK opens, a long press gives the card menu. */
class ChannelsAdapter(
    private val onClick: (TvChannelsOrderedDto) -> Unit,
    private val onLongClick: (TvChannelsOrderedDto) -> Unit,
) : RecyclerView.Adapter<ChannelsAdapter.Holder>() {

    private var items: List<TvChannelsOrderedDto> = emptyList()

    fun submitList(list: List<TvChannelsOrderedDto>) {
        items = list
        // Rebinds every visible tile, because no diff is computed.
        notifyDataSetChanged()
    }

    override fun getItemCount(): Int = items.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): Holder =
        Holder(LayoutInflater.from(parent.context).inflate(R.layout.newui_search_channel_item, parent, false))

    override fun onBindViewHolder(holder: Holder, position: Int) {
        val item = items[position]
        holder.number.text = item.entity.number.toString()
        holder.title.text = item.entity.title
        // A new Glide load into the same view replaces the previous request, so a recycled tile
        // does not keep a logo that is still loading for its former channel.
        Glide.with(holder.logo).load(item.entity.logo).into(holder.logo)
        // Listeners are set on every bind, so a recycled holder always reports its current item.
        holder.itemView.setOnClickListener { onClick(item) }
        // Returning true consumes the long press, so the click listener does not also fire.
        holder.itemView.setOnLongClickListener { onLongClick(item); true }
    }

    class Holder(view: View) : RecyclerView.ViewHolder(view) {
        val number: TextView = view.findViewById(R.id.newui_search_channel_number)
        val logo: ImageView = view.findViewById(R.id.newui_search_channel_logo)
        val title: TextView = view.findViewById(R.id.newui_search_channel_title)
    }
}
