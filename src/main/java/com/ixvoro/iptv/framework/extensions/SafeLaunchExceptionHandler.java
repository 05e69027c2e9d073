package com.ixvoro.iptv.framework.extensions;

import callbacks.BiAction;

import coroutinecontext.ContextElement;
import coroutinecontext.ExecutionContext;

import coroutines.ExceptionHandler;
import coroutines.ExceptionHandlerKey;
import coroutines.LaunchScope;

import tasks.CoroutineLauncher;

/** Forwards uncaught coroutine errors to the handler, which is launched in the same scope. */
public final class SafeLaunchExceptionHandler extends ContextElement implements ExceptionHandler {

    public final LaunchScope scope;
    public final BiAction handler;

    public SafeLaunchExceptionHandler(LaunchScope scope, BiAction handler) {
        // Registers under ExceptionHandlerKey.INSTANCE, the key the coroutine context uses to find
        // this element as the exception handler.
        super(ExceptionHandlerKey.INSTANCE);
        this.scope = scope;
        this.handler = handler;
    }

    @Override
    public final void handleException(ExecutionContext context, Throwable exception) {
        // The handler is not called directly. It runs in a new coroutine launched in the same
        // scope, so it may still be running after this method returns.
        CorutinesExtensionsKt$safeLaunch$2$1 block = new CorutinesExtensionsKt$safeLaunch$2$1(exception, this.handler, null);
        CoroutineLauncher.launchDefault(scope, null, null, block, 3);
    }
}
