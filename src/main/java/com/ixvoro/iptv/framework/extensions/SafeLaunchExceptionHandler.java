package com.ixvoro.iptv.framework.extensions;

import kotlin.Unit;
import kotlin.coroutines.AbstractCoroutineContextElement;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.CoroutineContext;
import kotlin.jvm.functions.Function2;
import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineExceptionHandler;
import kotlinx.coroutines.CoroutineScope;

/** Forwards uncaught coroutine errors to the handler, which is launched in the same scope. */
public final class SafeLaunchExceptionHandler extends AbstractCoroutineContextElement implements CoroutineExceptionHandler {

    public final CoroutineScope scope;
    public final Function2<? super Throwable, ? super Continuation<? super Unit>, ?> handler;

    public SafeLaunchExceptionHandler(CoroutineScope scope, Function2<? super Throwable, ? super Continuation<? super Unit>, ?> handler) {
        // Registers under CoroutineExceptionHandler.Key, the key the coroutine context uses to find
        // this element as the exception handler.
        super(CoroutineExceptionHandler.Key);
        this.scope = scope;
        this.handler = handler;
    }

    @Override
    public final void handleException(CoroutineContext context, Throwable exception) {
        // The handler is not called directly. It runs in a new coroutine launched in the same
        // scope, so it may still be running after this method returns.
        Function2<CoroutineScope, Continuation<? super Unit>, Object> block = (launched, continuation) -> ((Function2<Throwable, Continuation<? super Unit>, Object>) handler).invoke(exception, continuation);
        BuildersKt.launch(scope, kotlin.coroutines.EmptyCoroutineContext.INSTANCE, kotlinx.coroutines.CoroutineStart.DEFAULT, block);
    }
}
