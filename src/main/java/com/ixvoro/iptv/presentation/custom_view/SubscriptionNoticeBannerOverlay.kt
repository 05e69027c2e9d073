/*
 * Builds a hidden full-width text banner, adds it at the bottom of the given FrameLayout and runs
 * observeReachability with it in the owner's lifecycleScope, which is cancelled when the owner is
 * destroyed.
 */
package com.ixvoro.iptv.presentation.custom_view

import android.view.Gravity
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.lifecycleScope
import kotlinx.coroutines.launch

/** Puts the subscription notice banner over [root]; it shows while a notice is due. */
fun attachOverlay(root: FrameLayout, lifecycleOwner: LifecycleOwner) {
    val banner = TextView(root.context).apply {
        // Stays hidden until observeReachability shows it.
        visibility = View.GONE
        setBackgroundColor(0xE6B71C1C.toInt())
        setTextColor(0xFFFFFFFF.toInt())
        setPadding(24, 12, 24, 12)
        gravity = Gravity.CENTER
    }
    root.addView(banner, FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM))
    lifecycleOwner.lifecycleScope.launch { observeReachability(lifecycleOwner, banner) }
}
