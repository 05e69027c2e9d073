package com.ixvoro.iptv.framework.util.startup

import android.content.Context

/** Device identity, looked up only when invoked. */
class StartupSettingsDeviceLookup(
	private val controller: AutostartController,
	private val context: Context,
) : () -> String {
	/**
	 * Each call asks the controller again; the result is not cached here.
	 */
	override fun invoke(): String =
		controller.deviceIdentity(context)
}
