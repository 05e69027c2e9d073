/*
 * Holds the state of TcpHopSearch.minimalTtl while it is suspended. Each resume stores the
 * delivered result, marks label and re-enters minimalTtl with 0, null and this object as its
 * continuation.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package com.ixvoro.iptv.framework.util.netcheck

import kotlin.coroutines.Continuation
import kotlin.coroutines.jvm.internal.ContinuationImpl

private class TcpHopSearchMinimalTtl1(
    private val owner: TcpHopSearch,
    completion: Continuation<Any?>?,
) : ContinuationImpl(completion) {

    var i: Int = 0

    var j: Int = 0

    var k: Int = 0

    var probe: ((Any?, Any?) -> Any?)? = null
    var result: Any? = null
    var label: Int = 0
    override fun invokeSuspend(result: Result<Any?>): Any? {
        this.result = result
        // Sets the sign bit of label before re-entry, leaving the low bits unchanged.
        label = label or Int.MIN_VALUE
        return owner.minimalTtl(0, null, this)
    }
}
