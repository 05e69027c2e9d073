package com.ixvoro.iptv.presentation.newui.tv.archive

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import com.ixvoro.iptv.R
import epg.dto.TvChannelTvShowDTO

/**
 * The programmes of the chosen date: start time and title; a recorded programme is marked and OK
 * on it calls [onProgramClick] (the selected programme is the view model's).
 */
class NewUiArchiveProgramAdapter(private val onProgramClick: () -> Unit) :
    ListAdapter<TvChannelTvShowDTO, NewUiArchiveProgramAdapter.Holder>(Diff) {

    class Holder(view: View) : RecyclerView.ViewHolder(view) {
        val time: TextView = view.findViewById(R.id.ntv_epg_time)
        val title: TextView = view.findViewById(R.id.ntv_epg_title)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): Holder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.ntv_epg_item, parent, false)
        view.isFocusable = true
        return Holder(view)
    }

    override fun onBindViewHolder(holder: Holder, position: Int) {
        val show = getItem(position)
        holder.time.text = show.startTime
        holder.title.text = show.title
        holder.itemView.isActivated = show.isCurrent
        holder.itemView.alpha = if (show.isRecorded) 1f else 0.5f
        holder.itemView.setOnClickListener { onProgramClick() }
    }

    private object Diff : DiffUtil.ItemCallback<TvChannelTvShowDTO>() {
        override fun areItemsTheSame(oldItem: TvChannelTvShowDTO, newItem: TvChannelTvShowDTO) =
            oldItem.startTimeShift == newItem.startTimeShift

        override fun areContentsTheSame(oldItem: TvChannelTvShowDTO, newItem: TvChannelTvShowDTO) =
            oldItem.title == newItem.title && oldItem.isRecorded == newItem.isRecorded && oldItem.isCurrent == newItem.isCurrent
    }
}

/** The programme column's adapter under the name the archive screen uses. */
typealias ProgramAdapter = NewUiArchiveProgramAdapter
