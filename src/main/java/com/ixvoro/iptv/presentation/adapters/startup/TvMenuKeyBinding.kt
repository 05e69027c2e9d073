/*
 * Gives a TV menu row a MenuKeyListener in mode 5 and each child of its submenu view mode 6; the
 * holder must be a TvMenuViewHolder.
 */
package com.ixvoro.iptv.presentation.adapters.startup

import menu.TvMenuViewHolder

import androidx.recyclerview.widget.RecyclerView

import androidx.core.view.children

import startupmenu.MenuKeyListener

class TvMenuKeyBinding(private val holder: RecyclerView.ViewHolder) : () -> Unit {
    override fun invoke() {
        holder.itemView.setOnKeyListener(MenuKeyListener(5))
        val view = holder as TvMenuViewHolder
        view.submenuView.children.forEach {
            it.setOnKeyListener(MenuKeyListener(6))
        }
    }
}
