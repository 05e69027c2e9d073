/*
 * Parameterless action that hands straight to DeviceInfo.restartApp each time it is invoked.
 */
package com.ixvoro.iptv.presentation.mobile

import com.ixvoro.iptv.framework.util.device.DeviceInfo

/** Действие защитного перезапуска: перезапускает приложение. */
internal object RestartIfSafeAction : () -> Unit {
    override fun invoke() {
        DeviceInfo.restartApp()
    }
}
