/*
 * Binds a channel's programme list into rows that show the start time, in the device's time
 * format, and the title. The row whose time span contains the current time is marked activated.
 * Submitted lists are diffed through Diff, and clicking a row passes its TvShowDTO to the
 * constructor callback.
 */
package tvscreen

import android.text.format.DateFormat
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import com.ixvoro.iptv.R
import com.ixvoro.iptv.framework.domain.model.dto.tv.channel.TvShowDTO
import java.util.Date

/** The previewed channel's programmes: start time and title; OK on one calls [onProgramClick]. */
class EpgListAdapter(private val onProgramClick: (TvShowDTO) -> Unit) :
    ListAdapter<TvShowDTO, EpgListAdapter.Holder>(Diff) {

    class Holder(view: View) : RecyclerView.ViewHolder(view) {
        val time: TextView = view.findViewById(R.id.ntv_epg_time)
        val title: TextView = view.findViewById(R.id.ntv_epg_title)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): Holder =
        Holder(LayoutInflater.from(parent.context).inflate(R.layout.ntv_epg_item, parent, false))

    override fun onBindViewHolder(holder: Holder, position: Int) {
        val show = getItem(position)
        // start is in seconds, so it is multiplied by 1000 to give Date its milliseconds; for
        // example, 1700000000 becomes 1700000000000.
        holder.time.text = DateFormat.getTimeFormat(holder.itemView.context).format(Date(show.start * 1000))
        holder.title.text = show.title
        val now = System.currentTimeMillis() / 1000
        // The span is half-open, so a programme ending at 21:00 and the next one starting at 21:00
        // are not both activated. The mark is computed only at bind time.
        holder.itemView.isActivated = now >= show.start && now < show.end
        holder.itemView.setOnClickListener { onProgramClick(show) }
    }

    private object Diff : DiffUtil.ItemCallback<TvShowDTO>() {
        /**
         * A programme is identified by its channel and start, so a changed title or end for the
         * same slot rebinds the existing row.
         */
        override fun areItemsTheSame(oldItem: TvShowDTO, newItem: TvShowDTO) =
            oldItem.idCh == newItem.idCh && oldItem.start == newItem.start

        override fun areContentsTheSame(oldItem: TvShowDTO, newItem: TvShowDTO) = oldItem == newItem
    }
}
