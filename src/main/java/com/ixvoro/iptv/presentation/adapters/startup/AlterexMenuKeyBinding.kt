package com.ixvoro.iptv.presentation.adapters.startup

import menu.AlterexMenuViewHolder

import androidx.recyclerview.widget.RecyclerView

import androidx.core.view.children

import startupmenu.MenuKeyListener

/**
 * The row gets key mode 3 and each submenu child mode 4. The holder must be a
 * AlterexMenuViewHolder.
 */
class AlterexMenuKeyBinding(private val holder: RecyclerView.ViewHolder) : () -> Unit {
    override fun invoke() {
        holder.itemView.setOnKeyListener(MenuKeyListener(3))
        val view = holder as AlterexMenuViewHolder
        view.submenuView.children.forEach {
            it.setOnKeyListener(MenuKeyListener(4))
        }
    }
}
