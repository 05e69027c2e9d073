/*
 * Lists one archive day's programmes with the start time as HH:mm in the device time zone, the
 * title, and a mark shown when hasArchive is true. The selection is kept as an index, so after a
 * new list is submitted the mark stays at that index, not with the programme. A tap passes the
 * programme currently at the row's position.
 */
package archive

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.view.isVisible
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import com.ixvoro.iptv.R
import com.ixvoro.iptv.framework.domain.model.dto.tv.channel.TvShowDTO
import java.time.Instant
import java.time.ZoneId
import java.time.format.DateTimeFormatter

/** The programmes of one archive day: start time, title, a mark on recorded ones; a tap gives the programme. */
class ProgramListAdapter(private val onShowClicked: (TvShowDTO) -> Unit) :
    ListAdapter<TvShowDTO, ProgramListAdapter.Holder>(Diff) {

    /** The programme drawn as selected; -1 for none. */
    var selectedPosition: Int = -1
        set(value) {
            // Only the old row and the new row are rebound.
            if (field == value) return
            val old = field
            field = value
            // An index outside the list, such as -1 or a position beyond a shorter new list,
            // triggers no update.
            if (old in 0 until itemCount) notifyItemChanged(old)
            if (value in 0 until itemCount) notifyItemChanged(value)
        }

    class Holder(view: View) : RecyclerView.ViewHolder(view) {
        val time: TextView = view.findViewById(R.id.m_archive_program_time)
        val title: TextView = view.findViewById(R.id.m_archive_program_title)
        val rec: View = view.findViewById(R.id.m_archive_program_rec)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): Holder =
        Holder(LayoutInflater.from(parent.context).inflate(R.layout.m_item_archive_program, parent, false))

    override fun onBindViewHolder(holder: Holder, position: Int) {
        val program = getItem(position)
        // startTime is read as seconds since the epoch; for example, 3600 is 01:00 UTC, shifted to
        // the device's zone.
        holder.time.text = TIME_FORMAT.format(Instant.ofEpochSecond(program.startTime).atZone(ZoneId.systemDefault()))
        holder.title.text = program.title
        holder.rec.isVisible = program.hasArchive
        holder.itemView.isSelected = position == selectedPosition
        holder.itemView.setOnClickListener {
            val at = holder.bindingAdapterPosition
            // The item is fetched at tap time rather than captured at bind, so the callback gets
            // the programme the row shows now. NO_POSITION drops the tap.
            if (at != RecyclerView.NO_POSITION) onShowClicked(getItem(at))
        }
    }

    private object Diff : DiffUtil.ItemCallback<TvShowDTO>() {
        /**
         * Rows are the same programme when the channel id and start match, so a changed title is
         * rebound in place instead of being moved.
         */
        override fun areItemsTheSame(oldItem: TvShowDTO, newItem: TvShowDTO) =
            oldItem.idCh == newItem.idCh && oldItem.start == newItem.start
        override fun areContentsTheSame(oldItem: TvShowDTO, newItem: TvShowDTO) = oldItem == newItem
    }

    private companion object {
        val TIME_FORMAT: DateTimeFormatter = DateTimeFormatter.ofPattern("HH:mm")
    }
}
