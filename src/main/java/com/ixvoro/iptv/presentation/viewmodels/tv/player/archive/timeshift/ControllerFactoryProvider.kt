/*
 * Returns a lambda that creates a timeshift controller from the session context on each call.
 */
package com.ixvoro.iptv.presentation.viewmodels.tv.player.archive.timeshift

import com.ixvoro.iptv.framework.util.player.timeshift.TimeshiftFactory

internal fun TimeshiftSession.controllerFactoryProvider() =
    { TimeshiftFactory.create(params.context) }
