/*
 * Passes the serial through unchanged, so it serves directly as the record key.
 */
package com.ixvoro.iptv.framework.util.startup

class StartupSettingsRecordBootKey(
	private val receiver: AutostartController,
) : (String) -> String {
	override fun invoke(serial: String): String = serial
}
