/*
 * Runs as a coroutine block over the refresher's settings, which must be an AuthDataStore. It
 * looks up the state for the store's context and, only when every guard passes, writes the plain
 * token through AuthDataStore and then calls save on the store's settings. invoke returns Unit
 * whatever the block returns.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package com.ixvoro.iptv.framework.data.repository.tv

import com.ixvoro.iptv.framework.data.local_data.auth_data.AuthDataStore
import kotlin.coroutines.Continuation
import kotlin.coroutines.jvm.internal.SuspendLambda
import kotlinx.coroutines.CoroutineScope
import storage.PlainState

// Copies the token from plain preferences when no token is pending or stored yet.
// Failures are only logged.

internal class PlainFollowMigration(
    private val refresher: ChannelListRefresher,
    completion: Continuation<Any?>?
) : SuspendLambda(2, completion), Function2<CoroutineScope, Continuation<Any?>, Any?> {

    @Suppress("UNCHECKED_CAST")
    override fun create(value: Any?, completion: Continuation<*>): Continuation<Unit> =
        PlainFollowMigration(refresher, completion as Continuation<Any?>)

    override fun invoke(scope: CoroutineScope, continuation: Continuation<Any?>): Any? {
        (create(scope, continuation) as PlainFollowMigration).invokeSuspend(Result.success(Unit))
        return Unit
    }

    override fun invokeSuspend(result: Result<Any?>): Any? {
        result.getOrThrow()
        val store = refresher.settings as AuthDataStore
        // Exceptions from the lookup, the guard checks, the token write or the save are caught
        // here and never reach the caller; the earlier cast is outside this guard.
        runCatching {
            val plain = AuthDataStore.stateOf(store.context) as? PlainState
            // Any one of these four conditions ends the block, so a pending or already stored
            // token is never overwritten.
            if (plain == null || AuthDataStore.pendingToken != null ||
                AuthDataStore.pendingRef.get() != null || store.hasKey("token")
            ) {
                // runCatching is inline, so this returns from invokeSuspend itself and onFailure
                // does not run.
                return Unit
            }
            AuthDataStore.writeToken(store.context, plain.preferences.getString("token", "") ?: "")
            store.settings.save("username", "password")
        }.onFailure { AuthDataStore.logError("plain-follow", "token", it) }
        return Unit
    }
}
