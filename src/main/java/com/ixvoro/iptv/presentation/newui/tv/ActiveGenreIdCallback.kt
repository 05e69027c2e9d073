package com.ixvoro.iptv.presentation.newui.tv

import categories.NewUiTvCategoriesAdapter
import alterex.AlterexChipsAdapter

/**
 * Callback fired when the active genre id changes. Finds the positions of
 * both genres in the adapter list and notifies them with the payload that
 * fits the current layout mode (category payload in mode 5, chip payload
 * otherwise).
 */
internal class ActiveGenreIdCallback(
    private val adapter: NewUiTvCategoriesAdapter,
    private val genreId: Int,
    private val otherGenreId: Int,
) : callbacks.ExitCallback {
    override fun invoke() {
        val oldIndex = adapter.indexOfGenre(genreId)
        val newIndex = adapter.indexOfGenre(otherGenreId)
        // Both positions are found before either notify. A negative index is skipped, so a genre
        // missing from the list gets no notification.
        if (oldIndex >= 0) adapter.notifyItemChanged(
            oldIndex,
            if (NewUiTvCategoriesAdapter.Layout.mode == 5) NewUiTvCategoriesAdapter.CATEGORY_PAYLOAD
            else AlterexChipsAdapter.CHIP_PAYLOAD,
        )
        // If both ids are equal, the same item is notified twice.
        if (newIndex >= 0) adapter.notifyItemChanged(
            newIndex,
            if (NewUiTvCategoriesAdapter.Layout.mode == 5) NewUiTvCategoriesAdapter.CATEGORY_PAYLOAD
            else AlterexChipsAdapter.CHIP_PAYLOAD,
        )
    }
}
