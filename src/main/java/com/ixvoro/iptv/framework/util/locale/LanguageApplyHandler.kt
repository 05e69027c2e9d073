package com.ixvoro.iptv.framework.util.locale

import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.r_2
import androidx.lifecycle.lifecycleScope
import kotlinx.coroutines.launch

/**
 * Its invoke calls b0() on every attached r_2 fragment, then launches the restart through the
 * splash screen.
 */
internal class LanguageApplyHandler(
    private val receiver: AppLanguageSwitcher,
) : (FragmentActivity) -> Unit {
    override fun invoke(activity: FragmentActivity) {
        activity.supportFragmentManager.fragments
            .filterIsInstance<r_2>()
            .forEach { it.b0() }

        // In lifecycleScope, so the restart is cancelled if the activity is destroyed first.
        activity.lifecycleScope.launch {
            restartThroughSplash(activity)
        }
    }
}
