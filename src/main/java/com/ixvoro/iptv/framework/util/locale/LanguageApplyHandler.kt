package com.ixvoro.iptv.framework.util.locale

import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.DialogFragment
import androidx.lifecycle.lifecycleScope
import kotlinx.coroutines.launch

/**
 * Its invoke dismisses every attached dialog fragment, then launches the restart through the
 * splash screen.
 */
internal class LanguageApplyHandler(
    private val receiver: LocaleSwitcher,
) : (FragmentActivity) -> Unit {
    override fun invoke(activity: FragmentActivity) {
        activity.supportFragmentManager.fragments
            .filterIsInstance<DialogFragment>()
            .forEach { it.dismiss() }

        // In lifecycleScope, so the restart is cancelled if the activity is destroyed first.
        activity.lifecycleScope.launch {
            restartThroughSplash(activity)
        }
    }
}
