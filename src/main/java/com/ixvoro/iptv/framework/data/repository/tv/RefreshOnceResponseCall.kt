/*
 * Runs the authentication step of refreshOnce as a coroutine block. The label records which call
 * is pending, so a resume returns that call's result through one shared branch. Every path that
 * produces a value casts it to a nullable NewAuthResponse.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package com.ixvoro.iptv.framework.data.repository.tv

import com.ixvoro.iptv.framework.data.enums.AuthorizationType
import com.ixvoro.iptv.framework.domain.model.dto.new_api.authorization.NewAuthResponse
import kotlin.coroutines.Continuation
import kotlin.coroutines.intrinsics.COROUTINE_SUSPENDED
import kotlin.coroutines.jvm.internal.SuspendLambda
import kotlinx.coroutines.CoroutineScope

// Authenticates by auth type: credentials for the first type, the token for the second.
// An empty stored field skips the call and yields no response.

internal class RefreshOnceResponseCall(
    private val authType: AuthorizationType,
    private val refreshToken: String,
    private val refresher: ChannelListRefresher,
    private val username: String,
    private val password: String,
    completion: Continuation<Any?>?
) : SuspendLambda(2, completion), Function2<CoroutineScope, Continuation<Any?>, Any?> {
    /**
     * 0 before either call, 2 while login is pending and 1 while authenticateWithToken is pending.
     */
    var label: Int = 0

    @Suppress("UNCHECKED_CAST")
    override fun create(value: Any?, completion: Continuation<*>): Continuation<Unit> =
        RefreshOnceResponseCall(authType, refreshToken, refresher, username, password, completion as Continuation<Any?>)

    override fun invoke(scope: CoroutineScope, continuation: Continuation<Any?>): Any? =
        (create(scope, continuation) as RefreshOnceResponseCall).invokeSuspend(Result.success(Unit))

    override fun invokeSuspend(result: Result<Any?>): Any? {
        val suspended = COROUTINE_SUSPENDED
        val value: Any?
        when (label) {
            0 -> {
                result.getOrThrow()
                // Branching on ordinal ties behaviour to the enum's declaration order, so
                // reordering constants changes which call runs, and a third constant throws.
                when (authType.ordinal) {
                    0 -> {
                        // If either field is empty, null is returned at once, with no network call
                        // and label left at 0.
                        if (username.isEmpty() || password.isEmpty()) {
                            return null
                        }
                        // label is set before the call, so a later resume takes the result branch
                        // instead of logging in again.
                        label = 2
                        value = refresher.authorizationRepository.login(username, password, this)
                    }
                    1 -> {
                        if (refreshToken.isEmpty()) {
                            return null
                        }
                        label = 1
                        value = refresher.authorizationRepository.authenticateWithToken(refreshToken, this)
                    }
                    else -> throw NoWhenBranchMatchedException()
                }
                if (value === suspended) {
                    return suspended
                }
            }
            // Both pending calls resume here, and a failed call rethrows its exception.
            1, 2 -> value = result.getOrThrow()
            else -> throw IllegalStateException("call to 'resume' before 'invoke' with coroutine")
        }
        // A non-null value of any other type throws ClassCastException, while null passes through.
        return value as NewAuthResponse?
    }
}
