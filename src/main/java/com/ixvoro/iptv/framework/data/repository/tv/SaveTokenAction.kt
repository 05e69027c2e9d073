/*
 * Runs as a coroutine block that casts the refresher's settings to AuthDataStore and passes the
 * captured token to saveToken, finishing without suspending. create rebinds the same refresher and
 * token to a new continuation. invoke runs that copy and returns Unit whatever the block returns.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package com.ixvoro.iptv.framework.data.repository.tv

import com.ixvoro.iptv.framework.data.local_data.auth_data.AuthDataStore
import kotlin.coroutines.Continuation
import kotlin.coroutines.jvm.internal.SuspendLambda
import kotlinx.coroutines.CoroutineScope

// Saves the token received in refreshOnce.

internal class SaveTokenAction(
    private val refresher: ChannelListRefresher,
    private val token: String,
    completion: Continuation<Any?>?
) : SuspendLambda(2, completion), Function2<CoroutineScope, Continuation<Any?>, Any?> {

    @Suppress("UNCHECKED_CAST")
    override fun create(value: Any?, completion: Continuation<*>): Continuation<Unit> =
        SaveTokenAction(refresher, token, completion as Continuation<Any?>)

    override fun invoke(scope: CoroutineScope, continuation: Continuation<Any?>): Any? {
        (create(scope, continuation) as SaveTokenAction).invokeSuspend(Result.success(Unit))
        return Unit
    }

    override fun invokeSuspend(result: Result<Any?>): Any? {
        // A failed incoming result is rethrown before anything is saved.
        result.getOrThrow()
        val newToken = token
        (refresher.settings as AuthDataStore).saveToken(newToken)
        return Unit
    }
}
