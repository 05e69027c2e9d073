package livetv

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
 * A channel's programme guide on a touch screen: start time, title, a mark on programmes that can
 * be played from the archive; the current programme and the active one are drawn as selected.
 */
class EpgAdapter(private val onTap: (TvChannelTvShowDTO) -> Unit) :
    ListAdapter<TvChannelTvShowDTO, EpgAdapter.Holder>(Diff) {

    private var activeProgram: TvChannelTvShowDTO? = null

    class Holder(view: View) : RecyclerView.ViewHolder(view) {
        val time: TextView = view.findViewById(R.id.m_archive_program_time)
        val title: TextView = view.findViewById(R.id.m_archive_program_title)
        val rec: View = view.findViewById(R.id.m_archive_program_rec)
    }

    /** Marks [program] as the one being played; null for none. */
    fun setActiveProgram(program: TvChannelTvShowDTO?) {
        activeProgram = program
        notifyItemRangeChanged(0, itemCount)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): Holder =
        Holder(LayoutInflater.from(parent.context).inflate(R.layout.m_item_archive_program, parent, false))

    override fun onBindViewHolder(holder: Holder, position: Int) {
        val item = getItem(position)
        holder.time.text = item.startTime
        holder.title.text = item.title
        holder.rec.visibility = if (item.isRecorded) View.VISIBLE else View.GONE
        holder.itemView.isSelected = item.isCurrent || item == activeProgram
        holder.itemView.setOnClickListener {
            val at = holder.bindingAdapterPosition
            if (at != RecyclerView.NO_POSITION) onTap(getItem(at))
        }
    }

    private object Diff : DiffUtil.ItemCallback<TvChannelTvShowDTO>() {
        override fun areItemsTheSame(oldItem: TvChannelTvShowDTO, newItem: TvChannelTvShowDTO) =
            oldItem.startTimeShift == newItem.startTimeShift
        override fun areContentsTheSame(oldItem: TvChannelTvShowDTO, newItem: TvChannelTvShowDTO) = oldItem == newItem
    }
}
