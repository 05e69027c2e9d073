/*
 * Adapts a Deferred into a suspend block that takes a CoroutineScope.
 */
package com.ixvoro.iptv.framework.util.update

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Deferred

/** Ожидание отложенного результата внутри awaitWithinBudget. */
private class AwaitWithinBudgetLambda<T>(
    private val deferred: Deferred<T>,
) : suspend (CoroutineScope) -> T {
    /**
     * Scope is unused; the result, or the failure it throws, comes straight from await.
     */
    override suspend operator fun invoke(scope: CoroutineScope): T = deferred.await()
}
