/*
 * Attaches a MenuKeyListener in mode 2 to the holder's row view only; unlike the menu bindings, no
 * submenu children get a listener.
 */
package com.ixvoro.iptv.presentation.adapters.startup

import androidx.recyclerview.widget.RecyclerView

import startupmenu.MenuKeyListener

class ListItemKeyBinding(private val holder: RecyclerView.ViewHolder) : () -> Unit {
    override fun invoke() {
        holder.itemView.setOnKeyListener(MenuKeyListener(2))
    }
}
