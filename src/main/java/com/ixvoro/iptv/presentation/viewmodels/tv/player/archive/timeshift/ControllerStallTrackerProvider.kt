/*
 * Returns a lambda that reads stallTracker when called, not when created.
 */
package com.ixvoro.iptv.presentation.viewmodels.tv.player.archive.timeshift

internal fun TimeshiftSession.controllerStallTrackerProvider() = { stallTracker }
