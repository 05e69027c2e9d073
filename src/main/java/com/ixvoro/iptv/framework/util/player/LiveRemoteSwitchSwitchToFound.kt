/*
 * Awaits a value from source. When it is non-null, cancels any running switchJob and replaces it
 * with a new job from owner.launcher that runs block on that value.
 */
package com.ixvoro.iptv.framework.util.player

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job

private suspend fun liveRemoteSwitchSwitchToFound(
    scope: CoroutineScope,
    source: suspend () -> Any?,
    owner: LiveRemoteSwitch,
    block: suspend (Any) -> Unit,
) {
    // A null from source ends the call with switchJob left unchanged.
    val found = source() ?: return
    b1.c_2.y(scope.coroutineContext)
    owner.switchJob?.cancel(null)
    owner.switchJob = owner.launcher { block(found) } as Job
}
