/*
 * Wraps a ChannelConverter.convert call on a fixed channel list as a coroutine block that
 * completes without suspending. create builds a fresh copy bound to the same list for each new
 * continuation, and invoke runs that copy at once and returns the converted result.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package com.ixvoro.iptv.framework.data.repository.tv

import com.ixvoro.iptv.framework.domain.model.converter.ChannelConverter
import kotlin.coroutines.Continuation
import kotlin.coroutines.jvm.internal.SuspendLambda
import kotlinx.coroutines.CoroutineScope

// Converts the channel list inside cacheChannelsFromAuthResponse.

internal class OrderedChannelsLambda(
    private val channels: List<Any?>,
    completion: Continuation<Any?>?
) : SuspendLambda(2, completion), Function2<CoroutineScope, Continuation<Any?>, Any?> {

    @Suppress("UNCHECKED_CAST")
    override fun create(value: Any?, completion: Continuation<*>): Continuation<Unit> =
        OrderedChannelsLambda(channels, completion as Continuation<Any?>)

    override fun invoke(scope: CoroutineScope, continuation: Continuation<Any?>): Any? =
        (create(scope, continuation) as OrderedChannelsLambda).invokeSuspend(Result.success(Unit))

    override fun invokeSuspend(result: Result<Any?>): Any? {
        // A failure handed in is rethrown before conversion starts.
        result.getOrThrow()
        val source = channels
        return ChannelConverter.convert(source)
    }
}
