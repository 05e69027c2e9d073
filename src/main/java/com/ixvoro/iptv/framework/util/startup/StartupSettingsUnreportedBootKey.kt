/*
 * Returns "prev_" plus b_2.O0 of "boot_" and the serial, the same key StartupSettingsPrevBootKey
 * builds.
 */
package com.ixvoro.iptv.framework.util.startup

import kotlin.text.b_2

class StartupSettingsUnreportedBootKey(
	private val receiver: AutostartController,
) : (String) -> String {
	override fun invoke(serial: String): String = "prev_" + b_2.O0("boot_", serial)
}
