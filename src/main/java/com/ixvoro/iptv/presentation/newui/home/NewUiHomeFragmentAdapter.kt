/*
 * Works as a two-level list: this adapter holds the sections, and each SectionViewHolder owns its
 * own CardsAdapter for the horizontal row. Card clicks and focus go through HomeCardClickCallback
 * and HomeCardFocusCallback, which read the holder's current section when the event fires. They
 * then call back into this adapter's SectionCallbacks methods, which forward to the constructor
 * lambdas. A long press reads the holder's section directly. apply replaces the whole list, and
 * every rebind reports its section again.
 */
package com.ixvoro.iptv.presentation.newui.home

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.ixvoro.iptv.R
import homemodel.SectionCallbacks

/**
 * The home screen's rows: one [NewUiHomeSectionLayout] a section (title, «Ещё», a row of cards).
 * OK on a card calls [onCard], on «Ещё» [onMore]; a long press [onLong]; a section whose card
 * takes focus is reported to [onShown]; left from «Ещё» goes to [railView].
 * A section is also reported when it is bound: a row still without cards (START loads only when
 * shown) can take no focus, so it would otherwise never load.
 */
class NewUiHomeFragmentAdapter(
    private val onCard: (NewUiHomeSection, NewUiHomeCard) -> Unit,
    private val onMore: (NewUiHomeSection) -> Unit,
    private val railView: () -> View?,
    private val onShown: (NewUiHomeSectionId) -> Unit,
    private val onLong: (NewUiHomeSection, NewUiHomeCard) -> Unit,
) : RecyclerView.Adapter<NewUiHomeFragmentAdapter.SectionViewHolder>(), SectionCallbacks {

    /**
     * Replaced as a whole by apply; there is no diffing between old and new lists.
     */
    private var sections: List<NewUiHomeSection> = emptyList()

    fun apply(list: List<NewUiHomeSection>) {
        sections = list
        // Rebinds every visible section, so each one is reported to onShown again.
        notifyDataSetChanged()
    }

    override fun onCardClick(section: NewUiHomeSection, card: NewUiHomeCard) = onCard(section, card)

    /**
     * Only the section id is passed on; the focused card itself is not used.
     */
    override fun onCardFocus(section: NewUiHomeSection, card: NewUiHomeCard) = onShown(section.id)

    override fun getItemCount(): Int = sections.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): SectionViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.newui_home_section, parent, false)
        // Assumes the inflated root is a NewUiHomeSectionLayout; any other root fails this cast.
        return SectionViewHolder(view as NewUiHomeSectionLayout)
    }

    override fun onBindViewHolder(holder: SectionViewHolder, position: Int) {
        holder.bind(sections[position])
    }

    inner class SectionViewHolder(val layout: NewUiHomeSectionLayout) : RecyclerView.ViewHolder(layout) {
        /**
         * Only bind sets it. It is null until the first bind, and while it is null the click,
         * focus, «Ещё» and long press handlers do nothing.
         */
        var section: NewUiHomeSection? = null
            private set
        private val title: TextView = layout.findViewById(R.id.newui_home_section_title)
        /**
         * One cards adapter per holder, kept across binds; a recycled holder gets the new
         * section's cards through submit.
         */
        private val cards = CardsAdapter(this)

        init {
            layout.row.adapter = cards
            layout.moreButton.setOnClickListener { section?.let(onMore) }
            // Left from «Ещё» asks for the rail view at that moment; the lambda may yield null.
            layout.onExitLeft = { railView() }
        }

        fun bind(value: NewUiHomeSection) {
            section = value
            // Reported before the cards are submitted, so a section with no cards yet is still
            // reported.
            onShown(value.id)
            title.text = value.title
            cards.submit(value.cards)
        }
    }

    private inner class CardsAdapter(holder: SectionViewHolder) : RecyclerView.Adapter<CardViewHolder>() {
        /**
         * The callbacks hold the view holder, not a section, so after a rebind the same callbacks
         * report the new section.
         */
        private val clickCallback = HomeCardClickCallback(holder, this@NewUiHomeFragmentAdapter)
        private val focusCallback = HomeCardFocusCallback(holder, this@NewUiHomeFragmentAdapter)
        private val sectionHolder = holder
        private var items: List<NewUiHomeCard> = emptyList()

        fun submit(list: List<NewUiHomeCard>) {
            items = list
            notifyDataSetChanged()
        }

        override fun getItemCount(): Int = items.size

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): CardViewHolder =
            CardViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.newui_home_card, parent, false))

        override fun onBindViewHolder(holder: CardViewHolder, position: Int) {
            val card = items[position]
            holder.title.text = card.title
            holder.subtitle.text = card.subtitle
            // Shape picks the size: POSTER uses the poster width and height, and every other
            // shape, WIDE by default, uses the card size.
            val poster = card.shape == NewUiHomeCardShape.POSTER
            val resources = holder.itemView.resources
            holder.image.layoutParams = holder.image.layoutParams.apply {
                width = resources.getDimensionPixelSize(if (poster) R.dimen.newui_home_poster_width else R.dimen.newui_home_card_width)
                height = resources.getDimensionPixelSize(if (poster) R.dimen.newui_home_poster_height else R.dimen.newui_home_card_height)
            }
            // A shortcut with an icon ignores its URL. For example, isShortcut true with a
            // non-zero iconRes gives null, so the icon branch runs.
            val image = if (card.isShortcut && card.iconRes != 0) null else card.imageUrl
            if (image.isNullOrBlank()) {
                // Clearing cancels any Glide request still pending for this recycled view, so a
                // late image cannot replace the icon.
                Glide.with(holder.image).clear(holder.image)
                // An iconRes of 0 falls back to the placeholder.
                holder.image.setImageResource(if (card.iconRes != 0) card.iconRes else card.placeholderRes)
            } else {
                // The same placeholder is shown while loading and when the load fails.
                Glide.with(holder.image).load(image).placeholder(card.placeholderRes).error(card.placeholderRes).into(holder.image)
            }
            holder.itemView.setOnClickListener { clickCallback(card) }
            holder.itemView.setOnLongClickListener {
                sectionHolder.section?.let { onLong(it, card) }
                // Returning true consumes the long press, so no click follows it.
                true
            }
            // Only gaining focus is reported; losing focus does nothing.
            holder.itemView.setOnFocusChangeListener { _, hasFocus -> if (hasFocus) focusCallback(card) }
        }
    }

    private class CardViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val image: ImageView = view.findViewById(R.id.newui_home_card_image)
        val title: TextView = view.findViewById(R.id.newui_home_card_title)
        val subtitle: TextView = view.findViewById(R.id.newui_home_card_subtitle)
    }
}
