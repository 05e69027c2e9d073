/*
 * Binds catalogue film rows (title, date, age tag) and reports taps and long presses with the
 * row's current position and film id. Rows are matched by movieId for diffing. The selected mark
 * comes only from each item's isSelected flag, so moving the selection takes a list submitted with
 * updated flags.
 */
package mobileui

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import app.alterex.show.ShowUI
import com.ixvoro.iptv.R

/**
 * The films of a catalogue page on a touch screen. A tap gives (position, film id) to [onOpen], a
 * long press to [onDetails]; the selected row is marked.
 */
class MovieListAdapter(
    private val onOpen: (Int, String) -> Unit,
    private val onDetails: (Int, String) -> Unit,
) : ListAdapter<ShowUI, MovieListAdapter.Holder>(Diff) {

    class Holder(view: View) : RecyclerView.ViewHolder(view) {
        val title: TextView = view.findViewById(R.id.m_movie_row_title)
        val year: TextView = view.findViewById(R.id.m_movie_row_year)
        val age: TextView = view.findViewById(R.id.m_movie_row_age)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): Holder =
        Holder(LayoutInflater.from(parent.context).inflate(R.layout.m_item_movie_row, parent, false))

    override fun onBindViewHolder(holder: Holder, position: Int) {
        val item = getItem(position)
        holder.title.text = item.title
        holder.year.text = item.date
        holder.age.text = item.ageTag
        // A null or empty age tag hides the badge view, so an empty badge takes no space.
        holder.age.visibility = if (item.ageTag.isNullOrEmpty()) View.GONE else View.VISIBLE
        holder.itemView.isSelected = item.isSelected
        holder.itemView.setOnClickListener {
            // The position is read at tap time, so list updates made after binding are respected;
            // a tap on a row being removed is dropped.
            val at = holder.bindingAdapterPosition
            if (at != RecyclerView.NO_POSITION) onOpen(at, getItem(at).movieId)
        }
        holder.itemView.setOnLongClickListener {
            val at = holder.bindingAdapterPosition
            if (at != RecyclerView.NO_POSITION) onDetails(at, getItem(at).movieId)
            // Returning true consumes the long press even when the position was invalid, so no
            // ordinary click follows it.
            true
        }
    }

    private object Diff : DiffUtil.ItemCallback<ShowUI>() {
        /**
         * The same film when movieId matches; a change in any other field, seen through equals,
         * rebinds the row.
         */
        override fun areItemsTheSame(oldItem: ShowUI, newItem: ShowUI) = oldItem.movieId == newItem.movieId
        override fun areContentsTheSame(oldItem: ShowUI, newItem: ShowUI) = oldItem == newItem
    }
}
