package com.ixvoro.iptv.presentation.newui.alterex

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.ixvoro.iptv.R
import gridmodel.GridCard

/** A card the viewer chose: the [card] and its [position] in the grid. */
data class NewUiAlterexCard(
    val card: GridCard,
    val position: Int,
)

/**
 * The poster cards of a catalogue grid (the catalogue screen and the search results). OK or a
 * click goes to [onMovieClick], a long press to [onMovieLongClick]; [onFooterClick] is for a
 * «more» card after the last one (none when null).
 */
class AlterexCardsAdapter(
    private val onMovieClick: (NewUiAlterexCard) -> Unit,
    private val onFooterClick: (() -> Unit)?,
    private val onMovieLongClick: ((NewUiAlterexCard) -> Unit)? = null,
) : RecyclerView.Adapter<AlterexCardsAdapter.CardHolder>() {

    var cards: List<GridCard> = emptyList()
        private set

    fun submitList(list: List<GridCard>) {
        val old = cards
        cards = list
        // Paging only appends: the cards already shown keep their views (and the focus).
        if (old.isNotEmpty() && list.size > old.size && list.subList(0, old.size) == old) {
            notifyItemRangeInserted(old.size, list.size - old.size)
        } else {
            notifyDataSetChanged()
        }
    }

    override fun getItemCount(): Int = cards.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): CardHolder =
        CardHolder(LayoutInflater.from(parent.context).inflate(R.layout.newui_alterex_card, parent, false))

    override fun onBindViewHolder(holder: CardHolder, position: Int) {
        val card = cards[position]
        holder.title.text = card.title
        holder.rating.text = if (card.rating > 0) String.format("%.1f", card.rating) else ""
        Glide.with(holder.poster).load(card.posterUrl).centerCrop().into(holder.poster)
        holder.itemView.setOnClickListener {
            val at = holder.bindingAdapterPosition
            if (at != RecyclerView.NO_POSITION) onMovieClick(NewUiAlterexCard(cards[at], at))
        }
        val onLong = onMovieLongClick
        holder.itemView.setOnLongClickListener(
            if (onLong == null) null else View.OnLongClickListener {
                val at = holder.bindingAdapterPosition
                if (at != RecyclerView.NO_POSITION) onLong(NewUiAlterexCard(cards[at], at))
                true
            },
        )
    }

    class CardHolder(view: View) : RecyclerView.ViewHolder(view) {
        val poster: ImageView = view.findViewById(R.id.newui_alterex_card_poster)
        val title: TextView = view.findViewById(R.id.newui_alterex_card_title)
        val rating: TextView = view.findViewById(R.id.newui_alterex_card_rating)
    }
}
