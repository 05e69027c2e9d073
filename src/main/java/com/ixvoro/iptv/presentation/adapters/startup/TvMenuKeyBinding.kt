package com.ixvoro.iptv.presentation.adapters.startup

import menu.TvMenuViewHolder

import app.ui.layout.ListViewHolder

import x8.children

import z5.MenuKeyListener

/**
 * The row gets key mode 5 and each submenu child mode 6. The holder must be a TvMenuViewHolder.
 */
class TvMenuKeyBinding(private val holder: ListViewHolder) : () -> Unit {
    override fun invoke() {
        holder.itemView.setOnKeyListener(MenuKeyListener(5))
        val view = holder as TvMenuViewHolder
        view.submenuView.children.forEach {
            it.setOnKeyListener(MenuKeyListener(6))
        }
    }
}
