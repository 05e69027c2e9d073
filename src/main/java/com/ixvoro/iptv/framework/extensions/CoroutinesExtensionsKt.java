package com.ixvoro.iptv.framework.extensions;

import kotlin.jvm.internal.Intrinsics;

import callbacks.BiAction;

import coroutinecontext.ExecutionContext;

import coroutines.CoroutineTask;
import coroutines.LaunchScope;

import kotlin.coroutines.EmptyCoroutineContext;

import kotlinx.coroutines.CoroutineStart;
import kotlinx.coroutines.scheduling.c_2;

import tasks.CoroutineLauncher;

public abstract class CoroutinesExtensionsKt {
    /**
     * Launches {@code block} with an exception handler attached. Flag 1 in {@code defaults} replaces the
     * dispatcher with an empty context, flag 4 replaces the handler with the default one.
     */
    public static CoroutineTask safeLaunch(LaunchScope scope, c_2 dispatcher, BiAction handleException, BiAction block, int defaults) {
        // dispatcher may be null only when bit 1 is set, because it is replaced before the null
        // check.
        ExecutionContext context = dispatcher;
        if ((defaults & 1) != 0) {
            context = EmptyCoroutineContext.INSTANCE;
        }
        // The start mode is always DEFAULT, and no flag overrides it.
        CoroutineStart start = CoroutineStart.DEFAULT;
        if ((defaults & 4) != 0) {
            handleException = new CorutinesExtensionsKt$safeLaunch$1(2, null);
        }
        // These checks run after the defaults are applied, so a null dispatcher or handler passes
        // only when its flag is set.
        Intrinsics.checkNotNullParameter(context, "context");
        Intrinsics.checkNotNullParameter(handleException, "handleException");
        // Adding the handler element to the context sends uncaught errors from block to
        // handleException.
        return CoroutineLauncher.launch(scope, context.plus(new SafeLaunchExceptionHandler(scope, handleException)), start, block);
    }
}
