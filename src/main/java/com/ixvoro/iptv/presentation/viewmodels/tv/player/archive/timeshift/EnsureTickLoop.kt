/*
 * Runs a loop once per second while the coroutine is active. In the ACTIVE state each pass
 * advances the clock offset, checks whether the clock has stalled, and records the player
 * position. It then updates the stall tracker's largest drift and ticks the session.
 */
package com.ixvoro.iptv.presentation.viewmodels.tv.player.archive.timeshift

import com.ixvoro.iptv.framework.util.player.TimestampJumpPolicy

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive

import kotlin.math.abs

internal suspend fun CoroutineScope.ensureTickLoop(session: TimeshiftSession) {
    while (isActive) {
        if (session.state == TimeshiftState.ACTIVE) {
            val now = session.clock.invoke()
            val previous = session.lastClock
            val preview = session.guard.preview
            // Сдвиг часов накапливается, только пока плеер играет.
            if (previous != null && preview.isReady()) {
                session.clockOffset += now - previous
            }
            session.lastClock = now
            val position = session.timeline.currentPositionMs()
            // A pause on switch counts as not playing for stall detection.
            val playing = preview.isReady() && !session.pauseOnSwitch
            val detector = session.jumpDetector
            // When a stall is handled by handleJump, recording and ticking are skipped for this
            // second.
            val jumped = detector.isClockStalled(now, position, playing) &&
                session.handleJump(TimestampJumpPolicy.Reason.CLOCK_STALL, detector.stalledForMs)
            if (!jumped && position != null) {
                session.recordPosition(position)
                // Наибольшее расхождение между ходом позиции плеера и сдвигом часов за тик.
                val tracker = session.stallTracker
                if (tracker != null) {
                    val clockOffset = session.clockOffset
                    if (!tracker.isFinished()) {
                        val lastPosition = tracker.lastPositionMs
                        val lastClockOffset = tracker.lastClockOffsetMs
                        if (lastPosition != null && lastClockOffset != null) {
                            // For example, if the position moves from 10 000 to 11 000 while the
                            // clock offset grows from 1 000 to 1 400, the drift is |1 000 − 400| =
                            // 600.
                            val drift = abs(position - lastPosition - (clockOffset - lastClockOffset))
                            if (drift > tracker.maxDriftMs) {
                                tracker.maxDriftMs = drift
                            }
                        }
                        // The baselines are stored on every unfinished tick, so the first tick
                        // only seeds them and measures no drift.
                        tracker.lastPositionMs = position
                        tracker.lastClockOffsetMs = clockOffset
                    }
                }
                session.tick()
            }
        }
        delay(1000L)
    }
}
