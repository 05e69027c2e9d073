/*
 * Lists archive days as "weekday - dd.MM", with the weekday in the device locale, and reports a
 * tapped day by its current adapter position. The selected day is matched by value against
 * selectedDate, not by position. Because DiffUtil treats a date as both its identity and its
 * content, resubmitting the same dates rebinds nothing, and a changed date counts as a removal
 * plus an insertion.
 */
package archive

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import com.ixvoro.iptv.R
import java.time.LocalDate
import java.time.format.DateTimeFormatter
import java.time.format.TextStyle
import java.util.Locale

/** The days of a channel archive; a tap gives the day's position. */
class DateListAdapter(private val onDateClicked: (Int) -> Unit) :
    ListAdapter<LocalDate, DateListAdapter.Holder>(Diff) {

    /** The day whose programmes are shown; drawn as selected. */
    var selectedDate: LocalDate? = null
        set(value) {
            // Setting the same day again does nothing.
            if (field == value) return
            field = value
            // The old selected row's position is not kept, so every row is rebound to clear the
            // old mark and draw the new one.
            notifyItemRangeChanged(0, itemCount)
        }

    class Holder(view: View) : RecyclerView.ViewHolder(view) {
        val text: TextView = view.findViewById(R.id.m_archive_date_text)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): Holder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.m_item_archive_date, parent, false)
        // In a horizontal strip of days each day is as wide as its text, not the whole strip.
        val layoutManager = (parent as? RecyclerView)?.layoutManager as? LinearLayoutManager
        // This only applies when the parent is a RecyclerView with a horizontal
        // LinearLayoutManager; otherwise the row keeps the width from its layout file.
        if (layoutManager?.orientation == RecyclerView.HORIZONTAL) {
            view.layoutParams.width = ViewGroup.LayoutParams.WRAP_CONTENT
        }
        return Holder(view)
    }

    override fun onBindViewHolder(holder: Holder, position: Int) {
        val date = getItem(position)
        val day = date.dayOfWeek.getDisplayName(TextStyle.FULL_STANDALONE, Locale.getDefault())
        holder.text.text = "$day - ${date.format(DAY_FORMAT)}"
        // Both the row and its text are marked, so a selected-state drawable on either one shows.
        holder.itemView.isSelected = date == selectedDate
        holder.text.isSelected = date == selectedDate
        holder.itemView.setOnClickListener {
            // The position is read at tap time, because the row may have moved since it was bound.
            // NO_POSITION, seen while a row is being removed, drops the tap.
            val at = holder.bindingAdapterPosition
            if (at != RecyclerView.NO_POSITION) onDateClicked(at)
        }
    }

    private object Diff : DiffUtil.ItemCallback<LocalDate>() {
        override fun areItemsTheSame(oldItem: LocalDate, newItem: LocalDate) = oldItem == newItem
        override fun areContentsTheSame(oldItem: LocalDate, newItem: LocalDate) = oldItem == newItem
    }

    private companion object {
        val DAY_FORMAT: DateTimeFormatter = DateTimeFormatter.ofPattern("dd.MM")
    }
}
