/*
 * Adapts a no-argument suspend block into a suspend function of a CoroutineScope.
 */
package com.ixvoro.iptv.framework.util.update

import kotlinx.coroutines.CoroutineScope

/**
 * The passed scope is ignored.
 */
private class PendingBlock<T>(private val block: suspend () -> T) : suspend (CoroutineScope) -> T { override suspend fun invoke(scope: CoroutineScope): T = block() }
