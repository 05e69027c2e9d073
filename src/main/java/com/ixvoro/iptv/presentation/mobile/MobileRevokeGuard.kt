package com.ixvoro.iptv.presentation.mobile

import com.ixvoro.iptv.framework.util.device.DeviceProfile
import logging.AppLogger

/**
 * Applies a pending revocation of the mobile mode: from then on the device counts as a TV, and the
 * app restarts so it comes back up in the TV UI.
 */
internal object MobileRevokeGuard {
    fun revoke() {
        if (!DeviceProfile.revocationPending.get() || DeviceProfile.revocationApplied) return
        DeviceProfile.markRevocationApplied()
        AppLogger.log("DeviceProfile: мобильный режим отозван — перезапуск в ТВ-интерфейсе")
        RestartIfSafeAction()
    }
}
