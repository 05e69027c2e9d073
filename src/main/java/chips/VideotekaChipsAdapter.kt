package chips

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.ixvoro.iptv.R
import items.CategoryChip

/**
 * The genre chips of the catalogue's categories bar. The chip of [activeGenreId] is shown selected;
 * OK or a click on a chip goes to [onChipClick].
 */
class VideotekaChipsAdapter(
    private val onChipClick: (CategoryChip) -> Unit,
) : RecyclerView.Adapter<VideotekaChipsAdapter.ChipHolder>() {

    private var chips: List<CategoryChip> = emptyList()

    /** The genre whose chip is selected (set through setActiveGenreId, which rebinds only two chips). */
    var activeGenreId: Int = 0

    fun submit(list: List<CategoryChip>) {
        chips = list
        notifyDataSetChanged()
    }

    /** The position of the chip of [genreId], or -1. */
    fun positionOf(genreId: Int): Int = chips.indexOfFirst { it.id == genreId }

    fun indexOfGenre(genreId: Int): Int = positionOf(genreId)

    override fun getItemCount(): Int = chips.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ChipHolder =
        ChipHolder(LayoutInflater.from(parent.context).inflate(R.layout.newui_alterex_chip, parent, false) as TextView)

    override fun onBindViewHolder(holder: ChipHolder, position: Int) {
        val chip = chips[position]
        holder.text.text = chip.name
        holder.text.isSelected = chip.id == activeGenreId
        holder.text.setOnClickListener { onChipClick(chip) }
    }

    override fun onBindViewHolder(holder: ChipHolder, position: Int, payloads: MutableList<Any>) {
        // A selection payload only moves the selected state.
        if (payloads.isNotEmpty() && payloads.all { it == selectionPayload }) {
            holder.text.isSelected = chips[position].id == activeGenreId
        } else {
            onBindViewHolder(holder, position)
        }
    }

    class ChipHolder(val text: TextView) : RecyclerView.ViewHolder(text)

    companion object {
        /** The payload of a rebind that only changes which chip is selected. */
        val selectionPayload = Any()
    }
}
