/*
 * Handles a genre pick from the categories list. It marks the genre active in the categories
 * adapter, has the view model select it and refreshes the category label. It then queues follow-up
 * work for the current shown state, moves focus into the content and logs the outcome.
 */
package com.ixvoro.iptv.presentation.newui.tv

import android.view.View
import com.ixvoro.iptv.framework.domain.model.dto.common.GenreDTO
import logging.AppLogger

internal class NewUiTvFragmentSetupAdapters13(private val fragment: NewUiTvFragment) : (GenreDTO) -> Unit {
    override fun invoke(genre: GenreDTO) {
        val gid = genre.id
        val titleV = genre.title
        val categoriesAdapter = fragment.categoriesAdapter
        val prevId = categoriesAdapter.activeGenreId
        // The adapter's active id is written only when it differs, so picking the active genre
        // again leaves the adapter untouched.
        if (prevId != gid) {
            categoriesAdapter.activeGenreId = gid
        }
        fragment.viewModel.selectGenre(gid, titleV)
        fragment.syncCategoryLabel()
        var hadFocus = true
        when (fragment.shownState) {
            NewUiTvFragment.ShownState.BROADCAST_B -> {
                val pend = fragment.selectedChannelId
                // With no selected channel, Int.MIN_VALUE is queued as the channel id.
                fragment.pendingEpgRequest = EpgRequest(pend ?: Int.MIN_VALUE, true, true)
            }
            else -> {
                // Other states defer focus: the list takes it once its data has loaded.
                fragment.shouldFocusListAfterLoad = true
            }
        }
        val target: View =
            if (fragment.shownState == NewUiTvFragment.ShownState.BROADCAST_B) fragment.rowsGrid else fragment.listGrid
        // Fall back to the sort button when the content cannot take focus yet
        if (!target.requestFocus()) {
            fragment.sortButton.requestFocus()
            // hadFocus goes into the log line and is false only when this fallback ran.
            hadFocus = false
        }
        val stateLabel = if (fragment.shownState == NewUiTvFragment.ShownState.BROADCAST_B) "\u0411" else "\u0410"
        AppLogger.log(
            "NewUiTv: \u043a\u0430\u0442\u0435\u0433\u043e\u0440\u0438\u044f \u00ab$titleV\u00bb (id=$gid) " +
                "\u0432\u044b\u0431\u0440\u0430\u043d\u0430 \u2014 \u0441\u043e\u0441\u0442\u043e\u044f\u043d\u0438\u0435=$stateLabel" +
                ", \u0444\u043e\u043a\u0443\u0441 \u0432 \u043a\u043e\u043d\u0442\u0435\u043d\u0442\u0435=$hadFocus"
        )
    }
}
