package com.ixvoro.iptv.presentation.adapters.startup

import menu.AlterexStartMenuViewHolder

import androidx.recyclerview.widget.RecyclerView

import androidx.core.view.children

import startupmenu.MenuKeyListener

/**
 * The row gets key mode 0 and each submenu child mode 1. The holder must be a
 * AlterexStartMenuViewHolder.
 */
class AlterexStartKeyBinding(private val holder: RecyclerView.ViewHolder) : () -> Unit {
    override fun invoke() {
        holder.itemView.setOnKeyListener(MenuKeyListener(0))
        val view = holder as AlterexStartMenuViewHolder
        view.submenuView.children.forEach {
            it.setOnKeyListener(MenuKeyListener(1))
        }
    }
}
