/*
 * Logs, under the given tag, that an earlier background refresh is still running and will be
 * awaited, then returns Unit.
 */
package com.ixvoro.iptv.framework.data.repository.tv

import kotlin.jvm.internal.Lambda
import logging.AppLogger

internal class RefreshInFlightLog(private val tag: String) : Lambda<Any?>(0), Function0<Any?> {
    override fun invoke(): Any? {
        AppLogger.log("$tag: Background refresh already in flight - waiting for it, no second playlist request")
        return kotlin.Unit
    }
}
