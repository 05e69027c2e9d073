/*
 * Builds the previous-boot key: "prev_" placed before the result of b_2.O0 on "boot_" and the
 * serial.
 */
package com.ixvoro.iptv.framework.util.startup

import kotlin.text.b_2

class StartupSettingsPrevBootKey(
	private val receiver: AutostartController,
) : (String) -> String {
	override fun invoke(serial: String): String = "prev_" + b_2.O0("boot_", serial)
}
