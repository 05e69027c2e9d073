package com.ixvoro.iptv.presentation.newui.settings

import kotlin.jvm.internal.Lambda
import railevents.RailItemSelected

/**
 * Ignores the rail event and always returns the fragment's current settings list view.
 */
internal class SettingsListViewProvider(private val fragment: NewUiSettingsFragment) :
    Lambda<NewUiSettingsListView>(1), (RailItemSelected) -> NewUiSettingsListView {
    override fun invoke(it: RailItemSelected): NewUiSettingsListView {
        return fragment.listView
    }
}
