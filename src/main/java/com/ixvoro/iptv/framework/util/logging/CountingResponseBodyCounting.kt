/*
 * Wraps the owner's delegate response source in a CountingSource tied to the owner and passes that
 * to q_2.
 */
package com.ixvoro.iptv.framework.util.logging

import logsupport.CountingSource
import pf.q_2

private class CountingResponseBodyCounting(
    private val owner: CountingResponseBody,
) : () -> Any {
    override fun invoke(): Any {
        return owner.delegate.source().let { delegatedSource ->
            q_2(CountingSource(owner, delegatedSource))
        }
    }
}
