package com.ixvoro.iptv.presentation.dialogs.settings

import androidx.fragment.app.a_2
import androidx.fragment.app.o0_2
import androidx.fragment.app.y_2
import androidx.lifecycle.withStarted
import com.ixvoro.iptv.R
import com.ixvoro.iptv.presentation.activities.MainActivity
import com.ixvoro.iptv.presentation.fragments.splash.BestTvSplashScreenFragment

internal suspend fun showSplashWhenStarted(activity: y_2, fragmentManager: o0_2) {
    // Ждём STARTED; если MainActivity не просит пропустить сплэш — очищаем back stack
    // и показываем сплэш.
    activity.lifecycle.withStarted {
        // Any activity other than MainActivity always gets the splash.
        val mainActivity = activity as? MainActivity
        // The skip check runs once STARTED is reached, not at call time, so it sees the activity's
        // state at that moment.
        if (mainActivity != null && mainActivity.shouldSkipSplash()) return@withStarted
        fragmentManager.S(-1, 1)
        val transaction = a_2(fragmentManager)
        transaction.j(R.id.fullscreenFragmentContainer, BestTvSplashScreenFragment())
        transaction.f()
    }
}
