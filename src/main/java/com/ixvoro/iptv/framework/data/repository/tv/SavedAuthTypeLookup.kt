/*
 * Runs as a coroutine block that returns getAuthType from the refresher's settings, cast to
 * AuthDataStore, so a settings object of another type throws ClassCastException. create binds the
 * same refresher to a new continuation, and invoke runs it straight away, returning the lookup's
 * value.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package com.ixvoro.iptv.framework.data.repository.tv

import com.ixvoro.iptv.framework.data.local_data.auth_data.AuthDataStore
import kotlin.coroutines.Continuation
import kotlin.coroutines.jvm.internal.SuspendLambda
import kotlinx.coroutines.CoroutineScope

// Reads the saved auth type for refresh.

internal class SavedAuthTypeLookup(
    private val refresher: ChannelListRefresher,
    completion: Continuation<Any?>?
) : SuspendLambda(2, completion), Function2<CoroutineScope, Continuation<Any?>, Any?> {

    @Suppress("UNCHECKED_CAST")
    override fun create(value: Any?, completion: Continuation<*>): Continuation<Unit> =
        SavedAuthTypeLookup(refresher, completion as Continuation<Any?>)

    override fun invoke(scope: CoroutineScope, continuation: Continuation<Any?>): Any? =
        (create(scope, continuation) as SavedAuthTypeLookup).invokeSuspend(Result.success(Unit))

    override fun invokeSuspend(result: Result<Any?>): Any? {
        // A failure passed in is rethrown before the lookup.
        result.getOrThrow()
        return (refresher.settings as AuthDataStore).getAuthType()
    }
}
