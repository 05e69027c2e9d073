/*
 * Runs as a coroutine block that finishes without suspending. The refresher's settings must be an
 * AuthDataStore, or the cast throws ClassCastException. create binds the same refresher to a new
 * continuation, and invoke runs that copy at once.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package com.ixvoro.iptv.framework.data.repository.tv

import com.ixvoro.iptv.framework.data.local_data.auth_data.AuthDataStore
import kotlin.coroutines.Continuation
import kotlin.coroutines.jvm.internal.SuspendLambda
import kotlinx.coroutines.CoroutineScope

// Reads the saved playlist url, username and password; missing credentials become empty strings.

internal class CredentialsSnapshot(
    private val refresher: ChannelListRefresher,
    completion: Continuation<Any?>?
) : SuspendLambda(2, completion), Function2<CoroutineScope, Continuation<Any?>, Any?> {

    @Suppress("UNCHECKED_CAST")
    override fun create(value: Any?, completion: Continuation<*>): Continuation<Unit> =
        CredentialsSnapshot(refresher, completion as Continuation<Any?>)

    override fun invoke(scope: CoroutineScope, continuation: Continuation<Any?>): Any? =
        (create(scope, continuation) as CredentialsSnapshot).invokeSuspend(Result.success(Unit))

    override fun invokeSuspend(result: Result<Any?>): Any? {
        // A failure passed in is rethrown before any read happens.
        result.getOrThrow()
        val store = refresher.settings as AuthDataStore
        // The playlist url is passed on as returned, unlike the username and password, which get
        // no default.
        return Triple(
            first = store.getPlaylistUrl(),
            second = store.getUsername().orEmpty(),
            third = store.getPassword().orEmpty()
        )
    }
}
