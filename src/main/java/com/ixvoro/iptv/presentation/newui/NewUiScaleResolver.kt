package com.ixvoro.iptv.presentation.newui

import android.content.Context
import settings.SettingsPrefs

/**
 * The new UI's interface scale: the one saved under `newui_ui_scale` (100 % when none), limited
 * to 80 % and 100 % on screens narrower than 540 dp.
 */
object NewUiScaleResolver {
    /** The scale in force. */
    data class Resolved(val scale: NewUiInterfaceScale)

    @JvmStatic
    fun savedValue(context: Context): String? = SettingsPrefs.getString(context, "newui_ui_scale")

    @JvmStatic
    fun resolve(saved: String?, smallestWidthDp: Int): NewUiInterfaceScale =
        scaleFor(NewUiInterfaceScale.values().firstOrNull { it.prefValue == saved } ?: NewUiInterfaceScale.DEFAULT, smallestWidthDp)

    @JvmStatic
    fun resolve(context: Context): Resolved =
        Resolved(resolve(savedValue(context), context.applicationContext.resources.configuration.smallestScreenWidthDp))

    /** Without a choice: the default scale, as the screen allows it. */
    @JvmStatic
    fun automaticScale(context: Context): NewUiInterfaceScale =
        scaleFor(NewUiInterfaceScale.DEFAULT, context.applicationContext.resources.configuration.smallestScreenWidthDp)

    /** [scale], or on a narrow screen (1..539 dp) the nearest of 80 % and 100 %. */
    @JvmStatic
    fun scaleFor(scale: NewUiInterfaceScale, smallestWidthDp: Int): NewUiInterfaceScale {
        if (smallestWidthDp !in 1 until 540) return scale
        val allowed = listOf(NewUiInterfaceScale.P80, NewUiInterfaceScale.P100)
        return allowed.minBy { kotlin.math.abs(it.percent - scale.percent) }
    }
}
