package com.ixvoro.iptv.presentation.custom_view

import android.widget.TextView
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.repeatOnLifecycle
import com.ixvoro.iptv.presentation.activities.StateCollector
import n4.ReachabilityCheck

// Collects the shared flow into [view] while [lifecycleOwner] is at least STARTED.
internal suspend fun observeReachability(lifecycleOwner: LifecycleOwner, view: TextView) {
    // Suspends until the owner is destroyed; collection is cancelled below STARTED and restarted
    // when it returns.
    lifecycleOwner.repeatOnLifecycle(Lifecycle.State.STARTED) {
        ReachabilityCheck.flow.collect(StateCollector(1, view))
    }
}
