package com.ixvoro.iptv.presentation.dialogs.settings.scale

import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.withStarted
import com.ixvoro.iptv.presentation.activities.TextScaleHost
import kotlinx.coroutines.launch

internal class ShowMainMenuAction(private val activity: FragmentActivity) : () -> Unit {
    override fun invoke() {
        // The cast is checked, so a host that applies no text scale is left as it is.
        activity.lifecycleScope.launch {
            // Ждёт, пока Activity окажется хотя бы в состоянии STARTED.
            activity.lifecycle.withStarted { (activity as? TextScaleHost)?.applyTextScale() }
        }
    }
}
