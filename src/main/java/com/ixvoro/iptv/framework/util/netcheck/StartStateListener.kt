/*
 * Records every ProbeState into the shared stateRef, but forwards it to the session only while
 * index is still the current one.
 */
package com.ixvoro.iptv.framework.util.netcheck

import f6.ProbeState
import kotlin.jvm.internal.Ref

internal class StartStateListener(
    private val stateRef: Ref.ObjectRef<ProbeState>,
    private val index: Int,
    private val session: ConnCheckSession
) : (ProbeState) -> Unit {
    override fun invoke(state: ProbeState) {
        stateRef.element = state
        if (index == session.currentIndex) session.onState(state)
    }
}
