/*
 * Shows each sort option as an inflated TextView row and routes clicks and LEFT presses to the
 * owner's callbacks. Both read the holder's position when the event fires, not when the row was
 * bound, so a moved row reports its current index.
 */
package f6

import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.ixvoro.iptv.R
import com.ixvoro.iptv.framework.data.enums.TvSortType

/**
 * The channel browser's sort options (TvSortType in declaration order). OK on an option passes it
 * and its position to [onSortSelected]; LEFT passes them to [onDpadLeft].
 */
class SortOptionAdapter(
    private val options: List<TvSortType>,
    private val onSortSelected: (TvSortType, Int) -> Unit,
    private val onDpadLeft: (TvSortType, Int) -> Unit
) : RecyclerView.Adapter<SortOptionAdapter.SortOptionHolder>() {

    class SortOptionHolder(val title: TextView) : RecyclerView.ViewHolder(title)

    /**
     * The row layout's root must itself be a TextView; any other root makes this cast throw.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): SortOptionHolder =
        SortOptionHolder(
            LayoutInflater.from(parent.context).inflate(R.layout.tv_sort_option_item, parent, false) as TextView
        )

    override fun getItemCount(): Int = options.size

    override fun onBindViewHolder(holder: SortOptionHolder, position: Int) {
        val option = options[position]
        holder.title.text = option.label
        holder.title.setOnClickListener { onSortSelected(option, holder.bindingAdapterPosition) }
        // Only LEFT's key-down is consumed; every other key, OK included, falls through to the
        // view's own handling.
        holder.title.setOnKeyListener { _, keyCode, event ->
            if (event.action == KeyEvent.ACTION_DOWN && keyCode == KeyEvent.KEYCODE_DPAD_LEFT) {
                onDpadLeft(option, holder.bindingAdapterPosition)
                true
            } else {
                false
            }
        }
    }
}
