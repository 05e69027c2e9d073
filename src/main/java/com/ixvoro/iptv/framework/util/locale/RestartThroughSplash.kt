/*
 * Suspends until the activity is at least started, then asks it to restart from splash if it is a
 * SplashRestartHost; any other activity is left as is.
 */
package com.ixvoro.iptv.framework.util.locale

import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.withStarted
import com.ixvoro.iptv.presentation.activities.SplashRestartHost

internal suspend fun restartThroughSplash(activity: FragmentActivity) {
    activity.lifecycle.withStarted {
        (activity as? SplashRestartHost)?.restartFromSplash()
    }
}
