package com.ixvoro.iptv.framework.util.netcheck

import kotlinx.coroutines.Deferred

/** Waits for the collected ping output. */
internal suspend fun awaitPingOutput(output: Deferred<String>): String = output.await()
