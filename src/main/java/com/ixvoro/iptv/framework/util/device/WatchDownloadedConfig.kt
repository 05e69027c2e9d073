/*
 * Saves a downloaded config that rejects the decided device class and posts one main-thread log.
 */
package com.ixvoro.iptv.framework.util.device

import remoteconfig.DownloadedConfig

internal fun DeviceProfile.onDownloadedConfig(config: DownloadedConfig) {
    if (revocationPending.get()) return
    if (keepsDecision(decidedClass ?: DeviceClass.TV, config)) return
    pendingConfig = config
    // compareAndSet lets only one of several racing callers post the log.
    if (revocationPending.compareAndSet(false, true)) {
        mainPoster.post(OnDownloadedConfigLog)
    }
}
