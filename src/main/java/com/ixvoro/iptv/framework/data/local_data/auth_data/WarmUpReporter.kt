package com.ixvoro.iptv.framework.data.local_data.auth_data

import io.sentry.SentryLevel
import io.sentry.f_2
import io.sentry.g4_2
import logging.AppLogger

// Сообщает в Sentry и в лог приложения, что главный поток ждёт ещё не
// открытый файл хранилища.
internal object WarmUpReporter : (String) -> Unit {
    override fun invoke(u: String) {
        val message = "⚠️ SettingsStorage: главный поток ждёт хранилище $u — файл ещё не открыт (Keystore)"
        // One message text feeds both the Sentry breadcrumb, tagged WARNING, and the SYSTEM app
        // log entry.
        val breadcrumb = f_2()
        breadcrumb.y = "storage"
        breadcrumb.v = message
        breadcrumb.A = SentryLevel.WARNING
        g4_2.d().k(breadcrumb)
        AppLogger.log(message, "/internal/storage_warmup", "SYSTEM")
    }
}
