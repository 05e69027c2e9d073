/*
 * Creates a Handler bound to the main looper, so any task posted through it runs on the UI thread.
 */
package com.ixvoro.iptv.presentation.mobile

import android.os.Handler
import android.os.Looper
import kotlin.jvm.internal.Lambda

internal object ScreenOnMainHandlerFactory : Lambda<Handler>(0), () -> Handler {
    override fun invoke(): Handler {
        return Handler(Looper.getMainLooper())
    }
}
