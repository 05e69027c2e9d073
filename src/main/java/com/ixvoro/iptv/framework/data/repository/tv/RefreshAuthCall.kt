/*
 * Wraps refreshOnce in a one-argument suspend block that keeps a fixed auth type, url and timeout.
 * On the first run it calls refreshOnce with itself as continuation. If that call suspends, the
 * later resume lands in state 1 and returns the delivered value.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package com.ixvoro.iptv.framework.data.repository.tv

import com.ixvoro.iptv.framework.data.enums.AuthorizationType
import kotlin.coroutines.Continuation
import kotlin.coroutines.intrinsics.COROUTINE_SUSPENDED
import kotlin.coroutines.jvm.internal.SuspendLambda

// Runs refreshOnce for refresh and hands back its result.

internal class RefreshAuthCall(
    private val refresher: ChannelListRefresher,
    private val authType: AuthorizationType,
    private val url: String,
    private val timeoutMs: Long,
    completion: Continuation<Any?>?
) : SuspendLambda(1, completion), Function1<Continuation<Any?>, Any?> {
    /**
     * 0 before the call and 1 while waiting on refreshOnce; any other value means the block was
     * resumed without being started.
     */
    var label: Int = 0

    @Suppress("UNCHECKED_CAST")
    override fun create(completion: Continuation<*>): Continuation<Unit> =
        RefreshAuthCall(refresher, authType, url, timeoutMs, completion as Continuation<Any?>)

    override fun invoke(continuation: Continuation<Any?>): Any? =
        (create(continuation) as RefreshAuthCall).invokeSuspend(Result.success(Unit))

    override fun invokeSuspend(result: Result<Any?>): Any? {
        val suspended = COROUTINE_SUSPENDED
        when (label) {
            0 -> {
                result.getOrThrow()
                // label is advanced before the call, so a resume that arrives later goes to state
                // 1 rather than calling refreshOnce again.
                label = 1
                val value = refresher.refreshOnce(authType, url, timeoutMs, this)
                if (value === suspended) {
                    return suspended
                }
                return value
            }
            // Rethrows if refreshOnce failed.
            1 -> return result.getOrThrow()
            else -> throw IllegalStateException("call to 'resume' before 'invoke' with coroutine")
        }
    }
}
