/*
 * Switches the screen between two states on each change of the flag. When the flag is true, it
 * hides the channel list, the programme container and the preview player, then shows the view
 * looked up on myView and gives that view's button a click listener and focus. When the flag is
 * false, it shows those three views again and hides the looked-up view.
 */
package com.ixvoro.iptv.presentation.fragments.tv.select_show

import android.view.View
import androidx.appcompat.widget.AppCompatButton
import app.tvfocus.SideMenuClickListener
import logging.AppLogger
/**
 * Обработчик изменения состояния пустого списка избранного.
 */
internal class FavoritesEmptyObserver(
    private val fragment: TvChannelShowLiveSelectFragment
) : (Boolean) -> Unit {

    override fun invoke(isEmpty: Boolean) {
        AppLogger.logger("📌 Fragment: isFavoritesEmpty changed to $isEmpty")
        if (isEmpty) {
            AppLogger.message("📌 TV Select: Showing empty favorites state", "/internal/message", "INTERNAL")
            fragment.channelsRecyclerView.visibility = View.GONE
            fragment.showListContainer.visibility = View.GONE
            fragment.previewPlayerView.visibility = View.GONE
            val emptyStateView = fragment.myView.findViewById<View>(2131428372)
            // If the view is missing, the three views stay hidden and nothing is shown in their
            // place.
            if (emptyStateView != null) {
                emptyStateView.visibility = View.VISIBLE
                val button = emptyStateView.findViewById<AppCompatButton>(2131427538)
                button?.setOnClickListener(SideMenuClickListener(fragment, 5))
                // Focus goes to the button so the D-pad has a target while the other views are
                // gone.
                button?.requestFocus()
            }
        } else {
            AppLogger.message("📌 TV Select: Showing non-empty favorites", "/internal/message", "INTERNAL")
            fragment.channelsRecyclerView.visibility = View.VISIBLE
            fragment.showListContainer.visibility = View.VISIBLE
            fragment.previewPlayerView.visibility = View.VISIBLE
            val emptyStateView = fragment.myView.findViewById<View>(2131428372)
            // A missing view is skipped here.
            emptyStateView?.visibility = View.GONE
        }
    }
}
