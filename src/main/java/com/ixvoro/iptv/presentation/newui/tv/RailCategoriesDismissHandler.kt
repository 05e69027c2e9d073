/*
 * Handles a rail dismissal by closing the categories panel, whatever menu item is passed.
 */
package com.ixvoro.iptv.presentation.newui.tv

import startupmenu.StartupMenuItem

internal class RailCategoriesDismissHandler(private val fragment: NewUiTvFragment) :
    kotlin.jvm.functions.Function1<StartupMenuItem, kotlin.Unit> {
    override fun invoke(item: StartupMenuItem) { fragment.openCategories(false) }
}
