/*
 * Shows genres as labelled rows and marks the one whose id equals activeGenreId as activated; a
 * click passes the genre to the callback. Changing activeGenreId rebinds only the old and new
 * rows, which are found by searching the current list.
 */
package tvscreen

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import com.ixvoro.iptv.R
import com.ixvoro.iptv.framework.domain.model.dto.common.GenreDTO

/** The genres of the categories panel; the active one is marked; OK picks one. */
class NewUiTvCategoriesAdapter(private val onGenrePicked: (GenreDTO) -> Unit) :
    ListAdapter<GenreDTO, NewUiTvCategoriesAdapter.Holder>(Diff) {

    /**
     * Starts at 0, so no row is marked until this is set, unless some genre has id 0.
     */
    var activeGenreId: Int = 0
        set(value) {
            val old = field
            field = value
            // Setting the same id again notifies nothing. An id not in the list gives -1 and is
            // skipped; for example, going from 5 to 9 when only 9 is listed refreshes just 9's
            // row.
            if (old != value) {
                positionOf(old).takeIf { it >= 0 }?.let { notifyItemChanged(it) }
                positionOf(value).takeIf { it >= 0 }?.let { notifyItemChanged(it) }
            }
        }

    class Holder(view: View) : RecyclerView.ViewHolder(view) {
        val label: TextView = view.findViewById(R.id.ntv_item_label)
    }

    /**
     * A linear search that returns -1 when no genre has the id; with duplicate ids, the first
     * match wins.
     */
    fun positionOf(genreId: Int): Int = currentList.indexOfFirst { it.id == genreId }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): Holder =
        Holder(LayoutInflater.from(parent.context).inflate(R.layout.ntv_panel_item, parent, false))

    override fun onBindViewHolder(holder: Holder, position: Int) {
        val genre = getItem(position)
        holder.label.text = genre.title
        holder.itemView.isActivated = genre.id == activeGenreId
        holder.itemView.setOnClickListener { onGenrePicked(genre) }
    }

    private object Diff : DiffUtil.ItemCallback<GenreDTO>() {
        /**
         * Rows are matched by genre id, so a renamed genre keeps its row and is only rebound.
         */
        override fun areItemsTheSame(oldItem: GenreDTO, newItem: GenreDTO) = oldItem.id == newItem.id
        override fun areContentsTheSame(oldItem: GenreDTO, newItem: GenreDTO) = oldItem == newItem
    }
}
