package tvscreen

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.ixvoro.iptv.R

/** A panel's options (sorts, categories): a tap picks one; the one with the selected id is marked. */
class OptionAdapter<T>(
    private val idOf: (T) -> Int,
    private val titleOf: (T) -> String,
    private val onPick: (T) -> Unit,
) : RecyclerView.Adapter<OptionAdapter.Holder>() {

    class Holder(view: View) : RecyclerView.ViewHolder(view) {
        val label: TextView = view.findViewById(R.id.ntv_item_label)
    }

    var items: List<T> = emptyList()

    private var selectedId: Int? = null

    fun selectItemById(id: Int) {
        selectedId = id
        notifyDataSetChanged()
    }

    /** Replaces the options (the categories panel gets them from the view model). */
    fun submit(list: List<T>) {
        items = list
        notifyDataSetChanged()
    }

    override fun getItemCount(): Int = items.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): Holder =
        Holder(LayoutInflater.from(parent.context).inflate(R.layout.ntv_panel_item, parent, false))

    override fun onBindViewHolder(holder: Holder, position: Int) {
        val item = items[position]
        holder.label.text = titleOf(item)
        holder.itemView.isActivated = idOf(item) == selectedId
        holder.itemView.setOnClickListener { onPick(item) }
    }
}
