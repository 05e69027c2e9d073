package com.ixvoro.iptv.framework.util.diagnostics

import com.ixvoro.iptv.framework.util.logging.AppLogLevel

import logging.AppLogger
/** Sink по умолчанию для `DiagEvents`: пишет сообщение в лог с категорией `SYSTEM` и уровнем `INFO`. */
private val DiagEventsDefaultSink: (String, String) -> Unit =
    { endpoint, message -> AppLogger.log(message, endpoint, "SYSTEM", AppLogLevel.INFO) }
