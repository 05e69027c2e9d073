/*
 * Holds the state of TokenRetryHelper.requestWithTokenRetry while it is suspended, with url,
 * token, tokenProvider and request fields next to result and label. Each resume stores the result,
 * sets the sign bit of label and calls requestWithTokenRetry again with four nulls and this
 * object.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package com.ixvoro.iptv.framework.util.network

import kotlin.coroutines.Continuation
import kotlin.coroutines.jvm.internal.ContinuationImpl

private class TokenRetryHelperRequestWithTokenRetry1<R>(
    private val owner: TokenRetryHelper,
    completion: Continuation<Any?>?,
) : ContinuationImpl(completion) {

    var url: String? = null

    var token: String? = null

    var tokenProvider: ((Any?) -> Any?)? = null

    var request: ((Any?, Any?) -> Any?)? = null
    var result: Any? = null
    var label: Int = 0
    override fun invokeSuspend(result: Result<Any?>): Any? {
        this.result = result
        label = label or Int.MIN_VALUE
        return owner.requestWithTokenRetry(null, null, null, null, this)
    }
}
