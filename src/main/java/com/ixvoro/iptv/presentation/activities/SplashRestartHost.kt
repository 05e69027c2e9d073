package com.ixvoro.iptv.presentation.activities

/** An activity that can start over from its splash screen (after a language change). */
interface SplashRestartHost {
    fun restartFromSplash()
}
