package com.ixvoro.iptv.presentation.viewmodels.tv.player.archive.timeshift

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

/**
 * Запускает блок команды сессии через [TimeshiftSession.guard].
 */
internal fun CoroutineScope.commandLauncher(
    session: TimeshiftSession,
    block: suspend () -> Unit,
): Job = launch { session.guard.runSerialized { block() } }
