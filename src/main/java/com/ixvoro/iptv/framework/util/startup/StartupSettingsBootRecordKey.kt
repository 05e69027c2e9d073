/*
 * Uses the serial string itself, unchanged, as the boot-record key.
 */
package com.ixvoro.iptv.framework.util.startup

class StartupSettingsBootRecordKey(
	private val receiver: AutostartController,
) : (String) -> String {
	override fun invoke(serial: String): String = serial
}
