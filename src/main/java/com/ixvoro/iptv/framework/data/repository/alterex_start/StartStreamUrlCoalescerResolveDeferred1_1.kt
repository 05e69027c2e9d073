/*
 * Adapts a parameterless suspend body into a function that takes a CoroutineScope, which the body
 * ignores.
 */
package com.ixvoro.iptv.framework.data.repository.alterex_start

import kotlinx.coroutines.CoroutineScope

class StartStreamUrlCoalescerResolveDeferred1_1(
    private val body: suspend () -> String?
) : suspend (CoroutineScope) -> String? {

    override suspend operator fun invoke(scope: CoroutineScope): String? = body()
}
