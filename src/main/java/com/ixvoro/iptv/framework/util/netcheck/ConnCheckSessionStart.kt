/*
 * Runs one connectivity-check pass for the session slot at index, keeping the latest ProbeState in
 * a shared reference that StartStateListener updates while ProbeRunner works. States reach the
 * session only while index is its current one, and a summary is always sent to DiagnosticLog once
 * the pass ends.
 */
package com.ixvoro.iptv.framework.util.netcheck

import android.os.SystemClock
import diagnostics.DiagnosticLog
import f6.ProbeState
import java.util.concurrent.CancellationException
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.isActive

internal class ConnCheckSessionStart(
    private val session: ConnCheckSession,
    private val index: Int
) {
    suspend fun run() {
        val start = SystemClock.elapsedRealtime()
        val stateRef = Ref.ObjectRef<ProbeState>().apply { element = ConnCheckSession.PENDING_STATE }
        // Stays true unless the try block completes, so after an exception or cancellation the
        // last state is marked finished with progress cleared.
        var aborted = true
        var failure: String? = null
        try {
            if (session.probeAvailable()) {
                val probes = session.resolveTargets()
                stateRef.element = ProbeState.fromList(probes)
                stateRef.element = ProbeRunner(
                    session.prober,
                    probes,
                    StartStateListener(stateRef, index, session)
                ).run()
            } else {
                stateRef.element = ProbeState.OFFLINE
                if (index == session.currentIndex) session.onState(stateRef.element)
            }
            aborted = false
        } catch (e: CancellationException) {
            // Cancellation propagates instead of being recorded as a failure, yet the finally
            // block still runs.
            throw e
        } catch (e: Exception) {
            failure = e.javaClass.simpleName
        } finally {
            if (aborted) {
                stateRef.element = stateRef.element.copy(
                    retryAfter = -1,
                    currentTarget = null,
                    progress = 0,
                    finished = true
                )
                if (index == session.currentIndex && session.scope.isActive) session.onState(
                    stateRef.element
                )
            }
            // Whole seconds, so 2500 ms gives 2.
            val elapsed = (SystemClock.elapsedRealtime() - start) / 1000
            var summary = ConnCheckVerdicts.logSummary(stateRef.element, elapsed)
            if (failure != null) summary += " (сбой: $failure)"
            DiagnosticLog.send(summary, "/internal/conncheck")
        }
    }
}
