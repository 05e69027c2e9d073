package com.ixvoro.iptv.framework.extensions

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlin.coroutines.Continuation
import kotlin.coroutines.CoroutineContext
import kotlin.coroutines.EmptyCoroutineContext

/**
 * Launches block in this scope with an exception handler attached: an uncaught error of block goes
 * to onError (run in a new coroutine of the same scope) instead of crashing the app.
 */
fun CoroutineScope.safeLaunch(
    context: CoroutineContext = EmptyCoroutineContext,
    onError: suspend (Throwable) -> Unit = {},
    block: suspend CoroutineScope.() -> Unit
): Job {
    // A suspend lambda is, to Java, a function of its arguments and a continuation.
    @Suppress("UNCHECKED_CAST")
    val handler = onError as (Throwable, Continuation<Unit>) -> Any?
    return launch(context + SafeLaunchExceptionHandler(this, handler), CoroutineStart.DEFAULT, block)
}

/** [safeLaunch] with the scope as the first argument, as the view models call it. */
@JvmName("safeLaunchIn")
fun safeLaunch(
    scope: CoroutineScope,
    dispatcher: CoroutineContext = EmptyCoroutineContext,
    onError: suspend (Throwable) -> Unit = {},
    block: suspend CoroutineScope.() -> Unit
): Job = scope.safeLaunch(dispatcher, onError, block)
