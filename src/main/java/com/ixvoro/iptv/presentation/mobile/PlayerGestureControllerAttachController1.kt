/*
 * Computes the player view's size and how far the system gesture insets reach into it. It returns
 * null until the view has a positive size.
 */
package com.ixvoro.iptv.presentation.mobile

import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
import com.ixvoro.iptv.presentation.custom_view.IPTVPlayerView
import kotlin.jvm.internal.Lambda

internal class PlayerGestureControllerAttachController1(
    private val view: IPTVPlayerView,
) : Lambda<GestureBounds?>(0), () -> GestureBounds? {
    override fun invoke(): GestureBounds? {
        // A zero or negative width or height means layout has not given usable bounds, so callers
        // get null.
        if (view.width <= 0 || view.height <= 0) return null
        val insets = ViewCompat.getRootWindowInsets(view)
            ?.getInsets(WindowInsetsCompat.Type.systemGestures())
        val location = IntArray(2)
        view.getLocationInWindow(location)
        val rootView = view.rootView
        // System gesture insets, measured from the view's own edges rather than the window's
        return if (insets != null) {
            // Each inset is reduced by the view's gap to that window edge. For example, a 48px top
            // inset on a view at y=100 gives -52, so values can be negative.
            GestureBounds(
                width = view.width,
                height = view.height,
                topInset = insets.top - location[1],
                bottomInset = insets.bottom - (rootView.height - location[1] - view.height),
                leftInset = insets.left - location[0],
                rightInset = insets.right - (rootView.width - location[0] - view.width),
            )
        } else {
            // Without root insets, the view is treated as having no gesture zones.
            GestureBounds(
                width = view.width,
                height = view.height,
                topInset = 0,
                bottomInset = 0,
                leftInset = 0,
                rightInset = 0,
            )
        }
    }
}
