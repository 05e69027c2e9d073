/*
 * Opens the side menu on a left key press. It shows the menu and gives it focus. It then shifts
 * the channel list, programme list, preview card and details panel right by one dimension resource
 * so the menu has room.
 */
package com.ixvoro.iptv.presentation.fragments.tv.select_show

import android.view.View
import androidx.cardview.widget.CardView
import androidx.constraintlayout.widget.ConstraintLayout
import j4.AppLog
import logging.AppLogger
internal class SideMenuOpenAction(
    private val fragment: TvChannelShowLiveSelectFragment
) : () -> Unit {

    override fun invoke() {
        AppLogger.message("🔄 Channel Adapter: DPAD_LEFT - opening side menu", "/internal/message", "INTERNAL")
        // requireView throws once the fragment has no view. That failure and any other one here is
        // caught and logged, and any steps already done stay in effect.
        try {
            val sideMenuLayout: View = fragment.requireView().findViewById(2131428388)
            val channelListContainer: ConstraintLayout = fragment.requireView().findViewById(
                2131428367
            )
            val detailsContainer: ConstraintLayout = fragment.requireView().findViewById(
                2131428382
            )
            val programListContainer: ConstraintLayout = fragment.requireView().findViewById(
                2131428377
            )
            val previewCardView: CardView = fragment.requireView().findViewById(
                2131428380
            )
            sideMenuLayout.visibility = View.VISIBLE
            // The menu is made visible first because a hidden view cannot take focus.
            sideMenuLayout.requestFocus()
            // Shift the content to make room for the side menu
            val offset = fragment.resources.getDimensionPixelSize(2131165393).toFloat()
            // All four containers get the same offset, so they keep their positions relative to
            // one another.
            channelListContainer.translationX = offset
            programListContainer.translationX = offset
            previewCardView.translationX = offset
            detailsContainer.translationX = offset
            AppLogger.message("✅ Side menu opened with proper focus", "/internal/message", "INTERNAL")
        } catch (e: Exception) {
            AppLog.error("❌ Error opening side menu: ", e.message)
        }
    }
}
