package com.ixvoro.iptv.framework.util.diagnostics

import android.os.SystemClock

/** Часы `PlayerReleaseProbe`: `SystemClock.elapsedRealtime()`. */
private val PlayerReleaseClock: () -> Long = { SystemClock.elapsedRealtime() }
