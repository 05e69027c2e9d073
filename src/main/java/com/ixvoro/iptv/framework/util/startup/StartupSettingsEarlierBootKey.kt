/*
 * Returns the serial unchanged as the key for the earlier boot.
 */
package com.ixvoro.iptv.framework.util.startup

class StartupSettingsEarlierBootKey(
	private val receiver: AutostartController,
) : (String) -> String {
	override fun invoke(serial: String): String = serial
}
