package n8

import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.ixvoro.iptv.R
import com.ixvoro.iptv.presentation.mobile.newui.AlterexChipSelectionRebind
import items.CategoryChip

/** Gets the genre chip a viewer tapped. */
fun interface AlterexChipListener {
    fun onChipSelected(chip: CategoryChip)
}

/**
 * The genre chips of the touch catalogue: a tap goes to [listener]; the chip of [activeGenreId]
 * is shown selected.
 */
class MobileNewUiAlterexChipsAdapter(
    private val listener: AlterexChipListener,
) : RecyclerView.Adapter<MobileNewUiAlterexChipsAdapter.ChipHolder>() {

    private var chips: List<CategoryChip> = emptyList()

    /** Setting it rebinds only the chips that lose and gain the selection. */
    var activeGenreId: Int = 0
        set(value) {
            val oldPosition = positionOf(field)
            field = value
            AlterexChipSelectionRebind(oldPosition, this, positionOf(value))()
        }

    fun submit(list: List<CategoryChip>) {
        chips = list
        notifyDataSetChanged()
    }

    fun positionOf(genreId: Int): Int = chips.indexOfFirst { it.id == genreId }

    override fun getItemCount(): Int = chips.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ChipHolder =
        ChipHolder(LayoutInflater.from(parent.context).inflate(R.layout.newui_alterex_chip, parent, false) as TextView)

    override fun onBindViewHolder(holder: ChipHolder, position: Int) {
        val chip = chips[position]
        holder.text.text = chip.name
        holder.text.isSelected = chip.id == activeGenreId
        holder.text.setOnClickListener { listener.onChipSelected(chip) }
    }

    override fun onBindViewHolder(holder: ChipHolder, position: Int, payloads: MutableList<Any>) {
        if (payloads.isNotEmpty() && payloads.all { it == CHANGE_PAYLOAD }) {
            holder.text.isSelected = chips[position].id == activeGenreId
        } else {
            onBindViewHolder(holder, position)
        }
    }

    class ChipHolder(val text: TextView) : RecyclerView.ViewHolder(text)

    companion object {
        /** The payload of a rebind that only moves the selection. */
        val CHANGE_PAYLOAD = Any()
    }
}
