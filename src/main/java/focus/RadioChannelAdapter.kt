/*
 * Binds radio stations to rows of a shared submenu layout; each row's text is a string resource
 * formatted with the station's number, and no click or key listeners are set here.
 */
package focus

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import channels.RadioChannelItem
import com.ixvoro.iptv.R

/**
 * The radio screen's grid: one focusable cell per station, showing its number.
 */
class RadioChannelAdapter(
    private val kind: Int,
    private val items: List<RadioChannelItem>,
) : RecyclerView.Adapter<RadioChannelAdapter.Holder>() {

    class Holder(view: View) : RecyclerView.ViewHolder(view) {
        /**
         * Looked up once per holder; without this id in the layout, the non-null property fails
         * when the holder is made.
         */
        val title: TextView = view.findViewById(R.id.submenuItemTitle)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): Holder =
        Holder(LayoutInflater.from(parent.context).inflate(R.layout.item_startup_submenu, parent, false))

    override fun onBindViewHolder(holder: Holder, position: Int) {
        holder.title.text = holder.itemView.context.getString(R.string.start_radio_station, items[position].number)
    }

    override fun getItemCount(): Int = items.size
}
