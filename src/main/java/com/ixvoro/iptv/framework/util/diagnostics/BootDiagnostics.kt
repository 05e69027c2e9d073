package com.ixvoro.iptv.framework.util.diagnostics

/** The boot receiver's diagnostic line: which broadcast came, whether the app was opened and why. */
class BootDiagnostics private constructor() {
    fun reportBoot(action: String?, launched: Boolean, reason: String, sdk: Int, extra: String?) {
        val line = "autostart_boot action=${Diagnostics.sanitize(action ?: "none")} launched=$launched" +
            " reason=${Diagnostics.sanitize(reason)} sdk=$sdk" + (extra?.let { " ${Diagnostics.sanitize(it)}" } ?: "")
        Diagnostics.report("/internal/autostart_boot", line, "/internal/autostart_boot#${Diagnostics.sanitize(reason)}")
    }

    companion object {
        @JvmField
        val instance = BootDiagnostics()
    }
}
