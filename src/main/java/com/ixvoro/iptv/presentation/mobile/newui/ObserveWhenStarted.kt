package com.ixvoro.iptv.presentation.mobile.newui

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.repeatOnLifecycle

// Collects pending resume events only while the owner is at least STARTED.
suspend fun observeWhenStarted(lifecycleOwner: LifecycleOwner, fragment: MobileNewUiTvFragment) {
    // Cancelled whenever the owner drops below STARTED and restarted on return; this call returns
    // only once the owner is destroyed.
    lifecycleOwner.repeatOnLifecycle(Lifecycle.State.STARTED) {
        fragment.viewModel.pendingResumeFlow.collect { resume ->
            fragment.handlePendingResume(resume)
        }
    }
}
