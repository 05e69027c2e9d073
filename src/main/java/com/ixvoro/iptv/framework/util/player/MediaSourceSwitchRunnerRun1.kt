/*
 * Holds the state of MediaSourceSwitchRunner.run while it is suspended, with beforeSwitch and
 * afterSwitch fields next to result and label. Each resume stores the result, sets the sign bit of
 * label and calls run again with three nulls and this object.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package com.ixvoro.iptv.framework.util.player

import kotlin.coroutines.Continuation
import kotlin.coroutines.jvm.internal.ContinuationImpl

private class MediaSourceSwitchRunnerRun1(
    private val owner: MediaSourceSwitchRunner,
    completion: Continuation<Any?>?,
) : ContinuationImpl(completion) {

    var beforeSwitch: ((Any?) -> Any?)? = null

    var afterSwitch: ((Any?) -> Any?)? = null
    var result: Any? = null
    var label: Int = 0
    override fun invokeSuspend(result: Result<Any?>): Any? {
        this.result = result
        label = label or Int.MIN_VALUE
        return owner.run(null, null, null, this)
    }
}
