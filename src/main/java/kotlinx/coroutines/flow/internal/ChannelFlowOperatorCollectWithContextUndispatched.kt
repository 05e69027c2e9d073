/*
 * Invoking it with a collector passes that collector straight to the owning operator's e.
 */
package kotlinx.coroutines.flow.internal

import kotlinx.coroutines.flow.FlowCollector

internal class ChannelFlowOperatorCollectWithContextUndispatched<T>(private val owner: ChannelFlowOperator<*, T>) {
    public suspend operator fun invoke(collector: FlowCollector<T>) {
        owner.e(collector)
    }
}
