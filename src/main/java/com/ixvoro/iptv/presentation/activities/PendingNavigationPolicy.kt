/*
 * Holds two outcome enums, a clock function object that reads SystemClock.elapsedRealtime, and a
 * handler function object that forwards a chosen `RezkaExitGuard$Path` to an HDrezka fragment's
 * exit guard.
 */
package com.ixvoro.iptv.presentation.activities

import android.os.SystemClock
import com.ixvoro.iptv.presentation.fragments.hdrezka.HDrezkaWebViewFragment
import com.ixvoro.iptv.presentation.fragments.hdrezka.`RezkaExitGuard$Path`

object PendingNavigationPolicy {

    enum class Outcome {
        NONE,
        RUN,
        DROPPED_STALE,
        DROPPED_NOT_ON_TOP,
    }

    enum class NavOutcome {
        NONE,
        RETRY,
        DROPPED_STALE,
        DROPPED_TOP_CHANGED,
        DROPPED_REZKA_EXIT,
    }

    /** Часы по умолчанию — монотонный [SystemClock.elapsedRealtime]. */
    internal object ElapsedRealtime : () -> Long {
        /**
         * elapsedRealtime counts from boot and includes deep sleep, so intervals measured with it
         * are not affected by wall-clock changes.
         */
        override fun invoke(): Long = SystemClock.elapsedRealtime()
    }

    /**
     * Передаёт выбранный [RezkaExitGuard.Path] в exit-guard фрагмента HDrezka;
     * без фрагмента ничего не делает.
     */
    internal class RezkaExitHandler(private val fragment: HDrezkaWebViewFragment?) :
        (`RezkaExitGuard$Path`) -> Unit {
        override fun invoke(path: `RezkaExitGuard$Path`) {
            if (fragment != null) {
                // The guard is read from the fragment at call time, not when the handler is built.
                fragment.rezkaExitGuard.exit(path, true)
            }
        }
    }
}
