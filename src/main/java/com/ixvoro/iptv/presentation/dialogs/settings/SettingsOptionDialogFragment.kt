package com.ixvoro.iptv.presentation.dialogs.settings

import android.content.Context
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.leanback.widget.VerticalGridView
import androidx.recyclerview.widget.RecyclerView
import com.ixvoro.iptv.R
import dialogbase.BaseDialogFragment

/**
 * A settings dialog that lists the choices of one setting, marks the stored one and hands a
 * clicked choice to [onPick]. The subclasses name the choices and what a pick does.
 */
abstract class SettingsOptionDialogFragment<T> : BaseDialogFragment() {

    /** Title line of the dialog. */
    protected abstract val titleRes: Int

    /** The choices in display order, each with its label. */
    protected abstract fun options(context: Context): List<Pair<T, String>>

    /** The stored choice, or null when none of [options] matches it. */
    protected abstract fun current(context: Context): T?

    /** Called with the clicked value (the handler saves it and closes the dialog). */
    protected abstract val onPick: (Any?) -> Any?

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        dialog?.window?.setBackgroundDrawable(ColorDrawable(0))
        val view = inflater.inflate(R.layout.dialog_settings_options, container, false)
        view.findViewById<TextView>(R.id.title).setText(titleRes)
        val context = requireContext()
        val options = options(context)
        val current = current(context)
        val list = view.findViewById<VerticalGridView>(R.id.options_list)
        list.adapter = ChoiceAdapter(options.map { it.second }, options.indexOfFirst { it.first == current }) { index ->
            onPick(options[index].first)
        }
        list.selectedPosition = options.indexOfFirst { it.first == current }.coerceAtLeast(0)
        list.requestFocus()
        return view
    }

    /** Rows of labels; the stored choice carries a check mark. */
    internal class ChoiceAdapter(
        private val labels: List<String>,
        private val checked: Int,
        private val onClick: (Int) -> Unit,
    ) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
        override fun getItemCount(): Int = labels.size

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder =
            object : RecyclerView.ViewHolder(
                LayoutInflater.from(parent.context).inflate(R.layout.item_settings_option, parent, false),
            ) {}

        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            val text = holder.itemView.findViewById<TextView>(R.id.option_title)
            text.text = if (position == checked) "✓ " + labels[position] else labels[position]
            holder.itemView.setOnClickListener { onClick(holder.bindingAdapterPosition) }
        }
    }
}
