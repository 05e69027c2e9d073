package com.ixvoro.iptv.framework.data.local_data.auth_data

import logging.AppLogger

// Пишет сообщение хранилища в лог приложения; при известном источнике —
// с категорией SYSTEM.
internal object DefaultStorageLogger : (String, String?) -> Unit {
    override fun invoke(message: String, source: String?) {
        // A null source logs the message alone, without the SYSTEM category.
        if (source == null) AppLogger.log(message)
        else AppLogger.log(message, source, "SYSTEM")
    }
}
