package com.ixvoro.iptv.framework.util.device

import logging.AppLogger
/**
 * Выполняется на главном потоке, когда скачанный конфиг отклонил текущий класс
 * устройства: пишет строку в лог, если отзыв ещё не применён.
 */
internal val OnDownloadedConfigLog: () -> Unit = {
    if (!DeviceProfile.revocationApplied) {
        // Checked when the posted task runs, so an already applied revocation suppresses the
        // warning.
        AppLogger.warn(
            "DeviceProfile: скачанный конфиг выключает мобильный режим — отзыв ждёт точки применения",
        )
    }
}
