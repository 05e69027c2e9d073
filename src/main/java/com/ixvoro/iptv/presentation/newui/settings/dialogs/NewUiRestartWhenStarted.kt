package com.ixvoro.iptv.presentation.newui.settings.dialogs

import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.FragmentManager
import com.ixvoro.iptv.framework.util.locale.restartThroughSplash

/**
 * Выполняет [block], затем, когда активити хотя бы в состоянии STARTED, начинает заново со
 * сплэш-экрана (back stack очищается; если сплэш уже показан, ничего не делается).
 */
@Suppress("UNUSED_PARAMETER")
internal suspend fun restartWhenStarted(
    block: suspend () -> Unit,
    activity: FragmentActivity,
    fragmentManager: FragmentManager,
) {
    // block runs first, whatever the lifecycle state. Only the navigation waits for STARTED.
    block()
    // The activity (a SplashRestartHost) clears its back stack and shows the splash.
    restartThroughSplash(activity)
}
