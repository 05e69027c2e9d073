package com.ixvoro.iptv.framework.util.update

import kotlinx.coroutines.CoroutineScope
import outcome.OutcomeNone
import outcome.OutcomeValue
import outcome.UpdateOutcome

/**
 * Проверка внутри checkOutcome: выполняет [block] и по исходу обновляет кеш гейта:
 *  - [OutcomeValue] → запоминает значение с меткой [cachedAt];
 *  - [OutcomeNone] → сбрасывает кеш.
 */
internal class CheckOutcomeCache(
    private val block: suspend () -> UpdateOutcome,
    private val gate: UpdateCheckGate,
    private val cachedAt: Long,
) : suspend CoroutineScope.() -> UpdateOutcome {
    /**
     * The scope is not used. If block throws, the exception propagates and the cache is left
     * unchanged.
     */
    override suspend operator fun invoke(scope: CoroutineScope): UpdateOutcome {
        val outcome = block()
        when (outcome) {
            is OutcomeValue ->
                synchronized(gate.cache) {
                    gate.cache.value = outcome.value
                    gate.cache.cachedAt = cachedAt
                }
            // A None outcome clears both fields, so no stale value survives.
            OutcomeNone ->
                synchronized(gate.cache) {
                    gate.cache.value = null
                    gate.cache.cachedAt = null
                }
            else -> Unit // прочие исходы кеш не трогают
        }
        return outcome
    }
}
