/*
 * Maps any rail item to the fragment's current list view, read on each call, whichever item is
 * passed.
 */
package com.ixvoro.iptv.presentation.newui.settings

import kotlin.jvm.internal.Lambda
import com.ixvoro.iptv.presentation.newui.rail.NewUiRailItem

internal class SettingsListViewProvider(private val fragment: NewUiSettingsFragment) :
    Lambda<NewUiSettingsListView>(1), (NewUiRailItem) -> NewUiSettingsListView {
    override fun invoke(it: NewUiRailItem): NewUiSettingsListView {
        return fragment.listView
    }
}
