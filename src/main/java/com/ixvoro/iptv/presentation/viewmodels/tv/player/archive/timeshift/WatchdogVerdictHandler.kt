/*
 * Handles a no-video verdict for an active session. It marks the session failed, stops its timers
 * and clears pending recovery. It cancels the view model's watchdog job and takes a new guard
 * generation, which it uses for recovery and for the stop command. It then shows an error message
 * or the host fallback.
 */
package com.ixvoro.iptv.presentation.viewmodels.tv.player.archive.timeshift

import com.ixvoro.iptv.framework.util.logging.AppLogLevel
import logging.AppLogger
import subscription.ReachabilityCheck

import watchdog.StreamVerdict

/**
 * Обработка вердикта сторожа «нет видео»: сессия переходит в [TimeshiftState.FAILED],
 * плеер останавливается, пользователю показывается плашка с причиной.
 */
internal class WatchdogVerdictHandler(
    private val session: TimeshiftSession,
) : (StreamVerdict) -> Unit {
    override fun invoke(verdict: StreamVerdict) {
        // Only a verdict that arrives in the ACTIVE state acts; later ones return at once.
        if (session.state != TimeshiftState.ACTIVE) return
        session.state = TimeshiftState.FAILED
        session.stopTimers()
        session.pendingRecovery = null
        val host = session.host
        val viewModel = host.viewModel
        viewModel.watchdogJob?.cancel()
        viewModel.watchdogJob = null
        val generation = ++session.guard.generation
        session.recoveryGeneration = generation
        onBrokenStreamCommand(session, generation)
        val reason = verdict.reason
        session.context?.let { context ->
            var message: String = context.getString(reason.messageRes)
            // An expired subscription replaces the verdict's reason text with a renewal message.
            if (ReachabilityCheck.isSubscriptionExpired()) {
                // Строка с напоминанием о продлении подписки.
                message = context.getString(2131952668)
            }
            host.viewModel.loadingVisible.value = false
            host.viewModel.errorMessage.value = message
        } ?: host.showFallback()
        AppLogger.log(
            "Timeshift: сторож «нет видео», причина ${reason.key} — плашка, повтор по OK",
            level = AppLogLevel.INFO,
        )
    }
}
