/*
 * Takes a heap snapshot tagged "periodic" every ten minutes, first after one full wait, while the
 * scope is active.
 */
package com.ixvoro.iptv.framework.util.logging

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive

private suspend fun CoroutineScope.heapDiagnosticsLoop() {
    while (isActive) {
        delay(10 * 60 * 1000L)
        HeapDiagnostics.captureSnapshot("periodic")
    }
}
