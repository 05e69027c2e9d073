/*
 * Binds each option to a generic row. The title comes from the option, the permission row uses
 * actionLabel, and the selected option gets a check-mark prefix; a click reports the option at the
 * row's current adapter position.
 */
package com.ixvoro.iptv.presentation.dialogs.settings

import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.ixvoro.iptv.R

/**
 * Rows of the autostart dialog: Off, On and the permission action. The dialog sets [items],
 * [selected] and [actionLabel] and notifies the changed rows itself.
 */
internal class OptionAdapter(
    private val onChosen: (AutostartDialogFragment.Option) -> Unit,
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    var items: List<AutostartDialogFragment.Option> = emptyList()
    var selected: AutostartDialogFragment.Option? = null
    /**
     * Used until the dialog sets another label for the permission row.
     */
    var actionLabel: Int = R.string.autostart_grant

    override fun getItemCount(): Int = items.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder =
        object : RecyclerView.ViewHolder(
            LayoutInflater.from(parent.context).inflate(R.layout.item_settings_option, parent, false),
        ) {}

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val option = items[position]
        val context = holder.itemView.context
        val label = when (option) {
            AutostartDialogFragment.Option.OFF -> context.getString(R.string.autostart_off)
            AutostartDialogFragment.Option.ON -> context.getString(R.string.autostart_on)
            AutostartDialogFragment.Option.PERMISSION -> context.getString(actionLabel)
        }
        holder.itemView.findViewById<TextView>(R.id.option_title).text =
            if (option == selected) "✓ $label" else label
        holder.itemView.setOnClickListener {
            // Read at click time because the row may have moved since binding; NO_POSITION (-1)
            // and stale positions fail the range check, and the click is then ignored.
            val pos = holder.bindingAdapterPosition
            if (pos in items.indices) onChosen(items[pos])
        }
    }
}
