package com.ixvoro.iptv.framework.util.diagnostics

import android.os.SystemClock

/** Часы событий диагностики: `SystemClock.elapsedRealtime()`. */
private val DiagEventsClock: () -> Long = { SystemClock.elapsedRealtime() }
