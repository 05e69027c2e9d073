package com.ixvoro.iptv.presentation.viewmodels.tv.player.archive.timeshift

/**
 * Состояние сессии таймшифта.
 *
 * - [FAILED] — сторож «нет видео» остановил воспроизведение.
 */
internal enum class TimeshiftState { ACTIVE, HIDDEN, FAILED, STOPPED }
