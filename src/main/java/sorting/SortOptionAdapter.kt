package sorting

import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.ixvoro.iptv.R
import com.ixvoro.iptv.framework.data.enums.SortByType

/**
 * The list of sort options. Choosing one passes it to [onSelect] and closes the list through
 * [onHide]; BACK or LEFT closes it without a choice.
 */
class SortOptionAdapter(
    private val items: List<SortByType>,
    private val onHide: () -> Unit,
    private val onSelect: (SortByType) -> Unit
) : RecyclerView.Adapter<SortOptionAdapter.SortOptionHolder>() {

    /**
     * The touch catalogue's form: the first [visibleCount] sorts the catalogue requests by; a tap
     * passes the sort to [onPick] (which closes the list itself).
     */
    constructor(onPick: (SortByType) -> Unit, visibleCount: Int) :
        this(SortByType.values().filter { it.label.isNotEmpty() }.take(visibleCount), {}, onPick)

    class SortOptionHolder(val title: TextView) : RecyclerView.ViewHolder(title)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): SortOptionHolder =
        SortOptionHolder(
            LayoutInflater.from(parent.context).inflate(R.layout.item_sort_option, parent, false) as TextView
        )

    override fun getItemCount(): Int = items.size

    override fun onBindViewHolder(holder: SortOptionHolder, position: Int) {
        val item = items[position]
        holder.title.setText(item.resId)
        holder.title.setOnClickListener {
            onSelect(item)
            onHide()
        }
        holder.title.setOnKeyListener { _, keyCode, event ->
            if (event.action == KeyEvent.ACTION_DOWN &&
                (keyCode == KeyEvent.KEYCODE_BACK || keyCode == KeyEvent.KEYCODE_DPAD_LEFT)
            ) {
                onHide()
                true
            } else {
                false
            }
        }
    }
}
