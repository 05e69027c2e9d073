package com.ixvoro.iptv.presentation.adapters.startup

import app.ui.layout.ListViewHolder

import z5.MenuKeyListener

/**
 * Sets key listener mode 2 on the row, only when invoked.
 */
class ListItemKeyBinding(private val holder: ListViewHolder) : () -> Unit {
    override fun invoke() {
        holder.itemView.setOnKeyListener(MenuKeyListener(2))
    }
}
