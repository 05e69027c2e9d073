package com.ixvoro.iptv.presentation.mobile.newui

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import cards.GridCard
import com.bumptech.glide.Glide
import com.ixvoro.iptv.R

/**
 * The poster cards of the touch catalogue's grid: each card is [measureCardWidth] wide (its
 * column; 0 keeps the layout's width), a tap goes to [onCardClick], a long press to
 * [onCardLongClick] (none when null).
 */
class AlterexCardsAdapter(
    private val measureCardWidth: () -> Int,
    private val onCardClick: (GridCard) -> Unit,
    private val onCardLongClick: ((GridCard) -> Unit)?,
) : RecyclerView.Adapter<AlterexCardsAdapter.CardHolder>() {

    /** The cards shown; a new list takes effect at once (the screen reads [getItemCount] right after). */
    var currentList: List<GridCard> = emptyList()
        private set

    fun submitList(list: List<GridCard>) {
        val old = currentList
        currentList = list
        // Paging only appends: the cards already shown keep their views.
        if (old.isNotEmpty() && list.size > old.size && list.subList(0, old.size) == old) {
            notifyItemRangeInserted(old.size, list.size - old.size)
        } else {
            notifyDataSetChanged()
        }
    }

    override fun getItemCount(): Int = currentList.size

    private fun getItem(position: Int): GridCard = currentList[position]

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): CardHolder =
        CardHolder(LayoutInflater.from(parent.context).inflate(R.layout.newui_alterex_card, parent, false))

    override fun onBindViewHolder(holder: CardHolder, position: Int) {
        val card = getItem(position)
        val width = measureCardWidth()
        if (width > 0) holder.fitWidth(width)
        holder.title.text = card.title
        holder.rating.text = if (card.rating > 0) String.format("%.1f", card.rating) else ""
        Glide.with(holder.poster).load(card.posterUrl).centerCrop().into(holder.poster)
        holder.itemView.setOnClickListener {
            val at = holder.bindingAdapterPosition
            if (at != RecyclerView.NO_POSITION) onCardClick(getItem(at))
        }
        val onLong = onCardLongClick
        holder.itemView.setOnLongClickListener(
            if (onLong == null) null else View.OnLongClickListener {
                val at = holder.bindingAdapterPosition
                if (at != RecyclerView.NO_POSITION) onLong(getItem(at))
                true
            },
        )
    }

    class CardHolder(view: View) : RecyclerView.ViewHolder(view) {
        val poster: ImageView = view.findViewById(R.id.newui_alterex_card_poster)
        val title: TextView = view.findViewById(R.id.newui_alterex_card_title)
        val rating: TextView = view.findViewById(R.id.newui_alterex_card_rating)

        /** The card (with its margins) fills its column's [share]; the poster keeps the 2:3 form. */
        fun fitWidth(share: Int) {
            val params = itemView.layoutParams as ViewGroup.MarginLayoutParams
            val width = (share - params.leftMargin - params.rightMargin).coerceAtLeast(0)
            itemView.layoutParams = params.apply { this.width = width }
            val inner = (width - itemView.paddingLeft - itemView.paddingRight).coerceAtLeast(0)
            poster.layoutParams = poster.layoutParams.apply { this.width = inner; height = inner * 3 / 2 }
            title.layoutParams = title.layoutParams.apply { this.width = inner }
            rating.layoutParams = rating.layoutParams.apply { this.width = inner }
        }
    }
}
