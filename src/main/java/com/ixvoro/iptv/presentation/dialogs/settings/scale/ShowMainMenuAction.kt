package com.ixvoro.iptv.presentation.dialogs.settings.scale

import androidx.fragment.app.y_2
import androidx.lifecycle.withStarted
import com.ixvoro.iptv.presentation.activities.MainActivity
import com.bumptech.glide.e_2
import wb.k_2

internal class ShowMainMenuAction(private val activity: y_2) : () -> Unit {
    override fun invoke() {
        // The cast is checked, so a host that is not MainActivity gets no text scale applied.
        k_2.v(e_2.n(activity)) {
            // Ждёт, пока Activity окажется хотя бы в состоянии STARTED.
            activity.lifecycle.withStarted { (activity as? MainActivity)?.applyTextScale() }
        }
    }
}
