package com.ixvoro.iptv.framework.util.device

import java.util.concurrent.Executor

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.asExecutor

/**
 * Очередь фоновых отчётов: один воркер поверх `Dispatchers.IO`
 * (`limitedParallelism(1)`), задачи выполняются по порядку поступления.
 */
private val DeviceProfileBackgroundReportsQueue: () -> Executor =
    { Dispatchers.IO.limitedParallelism(1).asExecutor() }
