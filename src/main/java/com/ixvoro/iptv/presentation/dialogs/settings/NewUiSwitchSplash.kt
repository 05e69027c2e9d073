/*
 * Suspends until the activity is at least STARTED, then shows the splash fragment. If the activity
 * is a MainActivity already showing its splash, nothing is done. Otherwise the whole back stack is
 * cleared and the root container is replaced with a new splash fragment.
 */
package com.ixvoro.iptv.presentation.dialogs.settings

import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.withStarted
import com.ixvoro.iptv.R
import com.ixvoro.iptv.presentation.activities.MainActivity
import com.ixvoro.iptv.presentation.fragments.splash.BestTvSplashScreenFragment

internal suspend fun showSplashWhenStarted(activity: FragmentActivity, fragmentManager: FragmentManager) {
    // Ждём STARTED; если сплэш ещё не показан — очищаем back stack
    // и показываем сплэш.
    activity.lifecycle.withStarted {
        val mainActivity = activity as? MainActivity
        if (mainActivity != null && mainActivity.isSplashShowing()) return@withStarted
        // A null name with the INCLUSIVE flag pops every back-stack entry, so back cannot return
        // to an earlier screen after the splash.
        fragmentManager.popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE)
        val transaction = fragmentManager.beginTransaction()
        transaction.replace(R.id.flRootContainer, BestTvSplashScreenFragment())
        transaction.commit()
    }
}
