package com.ixvoro.iptv.presentation.newui.settings.dialogs

import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.withStarted
import com.ixvoro.iptv.R
import com.ixvoro.iptv.presentation.activities.MainActivity
import com.ixvoro.iptv.presentation.fragments.splash.BestTvSplashScreenFragment

/**
 * Выполняет [block], затем, когда активити хотя бы в состоянии STARTED, очищает back stack
 * и показывает сплэш-экран, если [MainActivity] его ещё не показывает.
 */
internal suspend fun restartWhenStarted(
    block: suspend () -> Unit,
    activity: FragmentActivity,
    fragmentManager: FragmentManager,
) {
    // block runs first, whatever the lifecycle state. Only the navigation waits for STARTED.
    block()
    activity.lifecycle.withStarted {
        val mainActivity = activity as? MainActivity
        // If the splash is already showing, nothing is popped or replaced again.
        if (mainActivity?.isSplashShowing() == true) {
            return@withStarted
        }

        // Passing null with INCLUSIVE pops every back stack entry, so only the splash remains
        // after replace.
        fragmentManager
            .popBackStackImmediate(null, FragmentManager.POP_BACK_STACK_INCLUSIVE)
        fragmentManager
            .beginTransaction()
            .replace(R.id.app_fragment_container, BestTvSplashScreenFragment())
            .commit()
    }
}
