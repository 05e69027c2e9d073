package com.ixvoro.iptv.presentation.fragments.hdrezka

import logging.AppLogger

/**
 * Leaves the HDrezka screen once: a second exit request while the first is under way is a
 * repeat, a screen that is not the resumed one is not left, and while the player is being opened
 * the exit waits unless forced.
 */
class RezkaExitGuard(private val fragment: HDrezkaWebViewFragment) {

    private var exiting = false

    fun exit(path: `RezkaExitGuard$Path`, force: Boolean): `RezkaExitGuard$Outcome` {
        val outcome = when {
            exiting -> `RezkaExitGuard$Outcome`.REPEAT
            !fragment.isAdded || !fragment.isResumed -> `RezkaExitGuard$Outcome`.NOT_ON_TOP
            (fragment.playerOpening && !force) || fragment.parentFragmentManager.isStateSaved ->
                `RezkaExitGuard$Outcome`.DEFERRED
            else -> {
                exiting = true
                fragment.parentFragmentManager.popBackStack()
                `RezkaExitGuard$Outcome`.POSTED
            }
        }
        AppLogger.log("HDrezkaWebView: exit via ${path.key} — $outcome")
        return outcome
    }

    companion object {
        /** The page or BACK asked to leave the screen. */
        fun performExitBack(fragment: HDrezkaWebViewFragment, path: `RezkaExitGuard$Path`): `RezkaExitGuard$Outcome` =
            fragment.rezkaExitGuard.exit(path, false)
    }
}
