/*
 * Wraps indexProvider in a lambda, so each call reads its current result.
 */
package com.ixvoro.iptv.presentation.viewmodels.tv.player.archive.timeshift

internal fun TimeshiftSession.controllerOffsetProvider(): () -> Int =
    { indexProvider() }
